/*
 * Checks how DataSource turns a hand-written set of tables into categories and elements.
 * writeDatabase builds a config table, category, element and link tables, and detail tables for
 * each element type. DataSource.getInstance loads them, and the assertions read back names, links,
 * type numbers and the detail object held in each element's type. Rows are inserted out of order,
 * with foreign rows mixed in, so the assertions also fix sorting by ix and filtering by parent id.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import draralia.datamodel.DataSource;
import draralia.nis.NiSCat;
import draralia.nis.NiSElem;
import draralia.nis.NiSElemFloatNorm;
import draralia.nis.NiSElemFloatNormLevel;
import draralia.nis.NiSElemFloatNormUnit;
import draralia.nis.NiSElemRanking;
import draralia.nis.NiSElemSimple;

/** The norms model as DataSource loads it through DataLoader from a small database. */
public class DataLoaderTest extends AppTestBase {

    /**
     * Answers false; this test builds every table it reads itself through writeDatabase.
     */
    @Override
    protected boolean installDatabase() {
        return false;
    }

    @Test
    public void loadsCategoriesAndElementsOfAllThreeTypes() {
        // Tables link by id: ns_ce pairs category cid with element eid, and each detail table
        // points at its element by eid. Item, kind, unit and level rows point at their parent by
        // tpid, trid, fnid, fnkid or fnuid.
        writeDatabase(
                "CREATE TABLE cfg (key TEXT, val TEXT)",
                "INSERT INTO cfg VALUES ('data_version', '1714564800')",
                "CREATE TABLE ns_c (id INTEGER, name TEXT, descr TEXT)",
                "INSERT INTO ns_c VALUES (1, 'Neurologia', ''), (2, 'Anestezjologia', '')",
                // 20 has no ns_tp row, so it is left out; it sorts before 30
                "CREATE TABLE ns_e (id INTEGER, name TEXT, descr TEXT, referral TEXT, tid INTEGER, kid INTEGER)",
                "INSERT INTO ns_e VALUES (10, 'A wybór', 'opis', 'źródło', 1, 1), (20, 'B bez opisu', '', '', 1, 2),"
                        + " (30, 'C skala', '', '', 2, 2), (40, 'D pomiar', '', '', 3, 1)",
                "CREATE TABLE ns_ce (cid INTEGER, eid INTEGER)",
                "INSERT INTO ns_ce VALUES (1, 10), (1, 20), (2, 30), (1, 40), (2, 40)",
                "CREATE TABLE ns_tp (id INTEGER, eid INTEGER, descr TEXT, header TEXT, result TEXT)",
                "INSERT INTO ns_tp VALUES (100, 10, 'Wybierz', 'Objawy', 'Klasa')",
                "CREATE TABLE ns_tpi (id INTEGER, tpid INTEGER, ix INTEGER, descr TEXT, result TEXT)",
                "INSERT INTO ns_tpi VALUES (1, 100, 2, 'drugi', 'II'), (2, 101, 1, 'obcy', 'X'), (3, 100, 1, 'pierwszy', 'I')",
                "CREATE TABLE ns_tr (id INTEGER, eid INTEGER, descr TEXT, header TEXT, result TEXT)",
                "INSERT INTO ns_tr VALUES (300, 30, 'Oceń', 'Cechy', 'Wynik')",
                "CREATE TABLE ns_tri (id INTEGER, trid INTEGER, ix INTEGER, name TEXT, header TEXT, descr TEXT, score INTEGER)",
                "INSERT INTO ns_tri VALUES (1, 300, 2, 'g', 'Grupa', 'tak', 3), (2, 300, 1, 'g', 'Grupa', 'nie', 0)",
                "CREATE TABLE ns_trr (id INTEGER, trid INTEGER, score_min INTEGER, score_max INTEGER, descr TEXT)",
                "INSERT INTO ns_trr VALUES (1, 300, 0, 2, 'niski'), (2, 300, 3, 5, 'wysoki')",
                "CREATE TABLE ns_fn (id INTEGER, eid INTEGER, header TEXT, result TEXT, summary TEXT)",
                "INSERT INTO ns_fn VALUES (400, 40, 'Pomiar', 'Wynik', '')",
                "CREATE TABLE ns_fnk (id INTEGER, fnid INTEGER, ix INTEGER, name TEXT, descr TEXT)",
                "INSERT INTO ns_fnk VALUES (41, 400, 1, 'Dorośli', 'surowica')",
                "CREATE TABLE ns_fnu (id INTEGER, fnkid INTEGER, ix INTEGER, name TEXT, placeholder TEXT)",
                "INSERT INTO ns_fnu VALUES (42, 41, 1, 'mmol/l', '4,5')",
                "CREATE TABLE ns_fnl (id INTEGER, fnuid INTEGER, value_from TEXT, value_to TEXT, result TEXT, sid INTEGER)",
                "INSERT INTO ns_fnl VALUES (1, 42, '', '3,5', 'za nisko', 2), (2, 42, '3,5', '5,1', 'norma', 1),"
                        + " (3, 42, '5,1', '', 'za wysoko', 0)");

        DataSource ds = DataSource.getInstance(context);

        List<String> names = new ArrayList<>();
        for (NiSCat c : ds.getCategories()) names.add(c.name);
        // Categories come back sorted by name, not id: Anestezjologia (id 2) comes before
        // Neurologia (id 1).
        assertEquals(Arrays.asList("Anestezjologia", "Neurologia"), names);
        // Category 2's list is its ns_ce links without the dropped 20, so (2, 30) and (2, 40) give
        // [30, 40].
        assertEquals(Arrays.asList(30, 40), ds.getCategories().get(0).elems);
        names.clear();
        // Each entry joins name, category id list and type number, as in 'D pomiar' + [1, 2] + 2.
        // Type numbers come out one below tid, so tid 3 gives 2.
        for (NiSElem e : ds.getElements()) names.add(e.name + e.cats + e.type.type);
        // the left-out element's ns_ce row goes to no other element
        assertEquals(Arrays.asList("A wybór[1]0", "C skala[2]1", "D pomiar[1, 2]2"), names);
        // Names follow the order of the given ids, and 99 matches no category, so it is skipped
        // without leaving a gap in the joined string.
        assertEquals("Neurologia, Anestezjologia", ds.getCategoriesNamesString(new ArrayList<>(Arrays.asList(1, 99, 2))));

        NiSElemSimple simple = (NiSElemSimple) ds.getElements().get(0).type.ptrObj;
        // Items are sorted by ix, not id, so id 3 (ix 1) leads. The tpid 101 row is not attached
        // to tp 100.
        assertEquals("Wybierz|Objawy|Klasa|pierwszy=I|drugi=II", simple.descr + "|" + simple.header + "|" + simple.result
                + "|" + simple.items.get(0).descr + "=" + simple.items.get(0).result
                + "|" + simple.items.get(1).descr + "=" + simple.items.get(1).result);

        // Index 1 is 'C skala' because 'B bez opisu' was dropped.
        NiSElemRanking ranking = (NiSElemRanking) ds.getElements().get(1).type.ptrObj;
        assertEquals(2, ranking.items.size());
        // Also sorted by ix: 'nie' has ix 1, so it comes first although its id is 2.
        assertEquals("nie 0, tak 3", ranking.items.get(0).descr + " " + ranking.items.get(0).score + ", "
                + ranking.items.get(1).descr + " " + ranking.items.get(1).score);
        assertEquals("0-2 niski, 3-5 wysoki", ranking.results.get(0).from + "-" + ranking.results.get(0).to + " "
                + ranking.results.get(0).result + ", " + ranking.results.get(1).from + "-" + ranking.results.get(1).to
                + " " + ranking.results.get(1).result);

        NiSElemFloatNorm norm = (NiSElemFloatNorm) ds.getElements().get(2).type.ptrObj;
        assertEquals("Pomiar Dorośli surowica", norm.header + " " + norm.kinds.get(0).name + " " + norm.kinds.get(0).descr);
        NiSElemFloatNormUnit unit = norm.kinds.get(0).units.get(0);
        List<String> levels = new ArrayList<>();
        // An empty value_from or value_to stays an empty string in the level, as the '-3,5' and
        // '5,1-' entries show.
        for (NiSElemFloatNormLevel l : unit.levels) levels.add(l.from + "-" + l.to + " " + l.result + " " + l.state.type);
        // The state type is not the raw sid: sid 2 gives 1, sid 1 gives 0 and sid 0 gives 4.
        assertEquals("mmol/l 4,5 [-3,5 za nisko 1, 3,5-5,1 norma 0, 5,1- za wysoko 4]",
                unit.nameStr + " " + unit.placeholder + " " + levels);
    }
}
