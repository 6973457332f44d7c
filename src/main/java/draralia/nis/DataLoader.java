/*
 * Builds the NiS categories and elements from twelve table results, delivered one per call to
 * result. The caller hands in the category rows first. Each call up to step 10 stores its rows in
 * the field for that step, advances step and sends the next query to db with this loader as the
 * callback, so results must arrive in query order. At step 11 the level rows arrive and everything
 * is joined in memory: mkMap finds the first row for each parent id, forward scans collect each
 * group, and the finished NiSState is stored on the DataSource behind cb.
 */
package draralia.nis;

import java.util.ArrayList;
import java.util.HashMap;

import draralia.datamodel.DataSource;
import draralia.datamodel.DataSourceCallback;
import draralia.lib.Arr2;
import draralia.lib.IntMap;

// For loading data, in 12 steps.

public class DataLoader {
    // Database access and result callback.
    public final DataSourceCallback db;
    /**
     * The first constructor argument; its deleg must be a DataSource, whose data field receives
     * the built NiSState.
     */
    public final DataSourceCallback cb;

    /**
     * Which result the next call to result stores, from 0 for category rows through 11 for level
     * rows; it never moves past 11.
     */
    public int step;

    // Come from SQL queries
    public Arr2 cats;
    /**
     * ns_e rows ordered by name: id, name, descr, referral, then tid choosing the payload table (1
     * tp, 2 tr, 3 fn) and kid choosing the kind.
     */
    public Arr2 elems;
    /**
     * ns_ce pairs linking a category id (cid) to an element id (eid); they are applied last, in
     * both directions.
     */
    public Arr2 scs;
    /**
     * Payload rows for tid 1. eid links each row to its element, and the row's own id is what tpi
     * rows point to.
     */
    public Arr2 tp;
    /**
     * Items of each tp row, grouped by tpid and ordered by ix.
     */
    public Arr2 tpi;
    /**
     * Payload rows for tid 2, laid out like tp; the row's own id is what tri and trr rows point
     * to.
     */
    public Arr2 tr;
    /**
     * Ranking items grouped by trid in ix order.
     */
    public Arr2 tri;
    /**
     * Ranking results grouped by trid, each carrying a score_min, a score_max and a descr.
     */
    public Arr2 trr;
    /**
     * Payload rows for tid 3; their ids key the fnk kinds.
     */
    public Arr2 fn;
    /**
     * Kinds grouped by fnid; each kind's id keys its fnu units.
     */
    public Arr2 fnk;
    /**
     * Units grouped by fnkid; each unit's id keys its ns_fnl levels, which arrive as xs in step 11
     * and are not kept in a field.
     */
    public Arr2 fnu;

    /**
     * The result callback comes first and the database second, the reverse of the field order;
     * step starts at 0, and no query is sent until result is called.
     */
    public DataLoader (DataSourceCallback cb,
                DataSourceCallback db) {
        this.cb = cb;
        this.db = db;
        this.step = 0;
    }

    // Make a map of ints that's indexed by a column:
    // each value maps to the first row holding it.
    public static IntMap mkMap (Arr2 xs, int i) {
        // IntMap(0) is the HashMap form used by hasKey, insert and search. Only the first row for
        // each key is kept: values 7, 7, 9 in the column give 7→0 and 9→2, so when rows are sorted
        // by that column the stored index marks the start of the whole group. An empty table
        // yields an empty map.
        IntMap map = new IntMap(0);
        // xs must be a DataSource.Arr2Impl; any other Arr2 throws ClassCastException here.
        for (int n = 0; n < ((DataSource.Arr2Impl) xs).size(); n++) {
            int key = ((DataSource.Arr2Impl) xs).i(n, i);
            if (!map.hasKey(key)) {
                map.insert(key, n);
            }
        }
        return map;
    }

    public void result (Arr2 xs) {
        // Steps 0 to 10 each store xs, advance step and return right after sending the next query,
        // so the query sent at step n is answered as the rows of step n + 1.
        if (step == 0) {
            cats = xs;
            step = 1;
            // Sorted by name, so the indexes in elemslst and elemsmap follow name order, minus any
            // elements without a payload.
            db.query("SELECT id, name, descr, referral, tid, kid FROM ns_e ORDER BY name", this);
            return;
        }
        if (step == 1) {
            elems = xs;
            step = 2;
            db.query("SELECT cid, eid FROM ns_ce", this);
            return;
        }
        if (step == 2) {
            scs = xs;
            step = 3;
            db.query("SELECT id, eid, descr, header, result FROM ns_tp", this);
            return;
        }
        if (step == 3) {
            tp = xs;
            step = 4;
            // ORDER BY tpid keeps each tp row's items contiguous and in ix order. The forward scan
            // below stops at the first row of another tpid, so rows out of this order would lose
            // items.
            db.query("SELECT id, tpid, ix, descr, result FROM ns_tpi ORDER BY tpid, ix", this);
            return;
        }
        if (step == 4) {
            tpi = xs;
            step = 5;
            db.query("SELECT id, eid, descr, header, result FROM ns_tr", this);
            return;
        }
        if (step == 5) {
            tr = xs;
            step = 6;
            // Same grouping rule as tpi: trid first, then ix.
            db.query("SELECT id, trid, ix, name, header, descr, score FROM ns_tri ORDER BY trid, ix", this);
            return;
        }
        if (step == 6) {
            tri = xs;
            step = 7;
            // Grouped by trid only, so results within one tr keep whatever order the database
            // returns.
            db.query("SELECT id, trid, score_min, score_max, descr FROM ns_trr ORDER BY trid", this);
            return;
        }
        if (step == 7) {
            trr = xs;
            step = 8;
            db.query("SELECT id, eid, header, result, summary FROM ns_fn", this);
            return;
        }
        if (step == 8) {
            fn = xs;
            step = 9;
            // ix sorts the kinds within an fn without being selected.
            db.query("SELECT id, fnid, name, descr FROM ns_fnk ORDER BY fnid, ix", this);
            return;
        }
        if (step == 9) {
            fnk = xs;
            step = 10;
            db.query("SELECT id, fnkid, name, placeholder FROM ns_fnu ORDER BY fnkid, ix", this);
            return;
        }
        if (step == 10) {
            fnu = xs;
            step = 11;
            // Levels are grouped by fnuid for the scan at the deepest level; sid becomes each
            // level's kind.
            db.query("SELECT id, fnuid, value_from, value_to, result, sid FROM ns_fnl ORDER BY fnuid", this);
            return;
        }
        // Only step 11 goes on to the build below.
        if (step != 11)
            return;

        //
        // db init done in 12 steps
        //

        ArrayList<NiSCat> catslst = new ArrayList<>();
        // catsmap maps a category id to its index in catslst. Every row adds a NiSCat, but a
        // repeated id ends up mapped to its last row.
        HashMap<Integer, Integer> catsmap = new HashMap<>();
        for (int cati = 0; cati < ((DataSource.Arr2Impl) cats).size(); cati++) {
            int catId = ((DataSource.Arr2Impl) cats).i(cati, 0);
            int catIx = catslst.size();
            if (catsmap.containsKey(catId)) {
                catsmap.remove(catId);
            }
            catsmap.put(catId, catIx);

            String catname = ((DataSource.Arr2Impl) cats).s(cati, 1);
            String catdesc = ((DataSource.Arr2Impl) cats).s(cati, 2);

            // The element id list starts empty and is filled from scs once all elements are built.
            ArrayList<Integer> catelems = new ArrayList<>();
            NiSCat ct = new NiSCat(catId, catname, catdesc, catelems);
            catslst.add(ct);
        }

        // Indexes for search later.
        IntMap tpelems_ixmap   = mkMap(tp, 1);
        // Each map sends a parent id to the first row of its children: tpitems_ixmap from a tp id
        // to its tpi rows, tirrslts_ixmap to tri, tirrslts_ixmap2 to trr, and tnkinds, tnunits and
        // tnlevels down the fn tree. tpelems_ixmap, tirelems_ixmap and tnelems_ixmap instead send
        // an element id to its payload row.
        IntMap tpitems_ixmap   = mkMap(tpi, 1);
        IntMap tirelems_ixmap  = mkMap(tr, 1);
        IntMap tirrslts_ixmap  = mkMap(tri, 1);
        IntMap tirrslts_ixmap2 = mkMap(trr, 1);
        IntMap tnelems_ixmap   = mkMap(fn, 1);
        IntMap tnkinds_ixmap   = mkMap(fnk, 1);
        IntMap tnunits_ixmap   = mkMap(fnu, 1);
        // xs holds this step's level rows, keyed here by fnuid.
        IntMap tnlevels_ixmap  = mkMap(xs, 1);

        ArrayList<NiSElem> elemslst = new ArrayList<>();
        HashMap<Integer, Integer> elemsmap = new HashMap<>();
        // An element whose tid is not 1, 2 or 3, or whose payload row is absent, keeps elemtype
        // null and is skipped, so it gets no slot in elemslst or elemsmap.
        for (int elemi = 0; elemi < ((DataSource.Arr2Impl) elems).size(); elemi++) {
            int elemId = ((DataSource.Arr2Impl) elems).i(elemi, 0);
            int elemIx = elemslst.size();

            NiSElemType elemtype = null;
            // tid picks the payload: 1 builds a NiSElemSimple (type 0), 2 a NiSElemRanking (type
            // 1), and 3 a NiSElemFloatNorm (type 2).
            int tt_ = ((DataSource.Arr2Impl) elems).i(elemi, 4);
            if (tt_ == 1) {
                if (tpelems_ixmap.hasKey(elemId)) {

                // The first tp row naming this element is used; any further tp rows for it are
                // ignored.
                int ix = tpelems_ixmap.search(elemId);

                // eid is the tp row's own id, the value that tpi rows carry in tpid, not the
                // element id.
                int eid = ((DataSource.Arr2Impl) tp).i(ix, 0);
                String descr = ((DataSource.Arr2Impl) tp).s(ix, 2);
                String hdr = ((DataSource.Arr2Impl) tp).s(ix, 3);
                String result = ((DataSource.Arr2Impl) tp).s(ix, 4);

                ArrayList<NiSElemSimpleItem> items = new ArrayList<>();

                if (tpitems_ixmap.hasKey(eid)) {
                    int ixs = tpitems_ixmap.search(eid);

                    // Reads forward from the group's first row while tpid still matches: tpid
                    // values 4, 4, 5 with eid 4 and a start of 0 take rows 0 and 1, then stop at
                    // row 2.
                    while (ixs < ((DataSource.Arr2Impl) tpi).size()) {
                        if (((DataSource.Arr2Impl) tpi).i(ixs, 1) == eid) {
                        int i = ((DataSource.Arr2Impl) tpi).i(ixs, 2);
                        String d = ((DataSource.Arr2Impl) tpi).s(ixs, 3);
                        String h = ((DataSource.Arr2Impl) tpi).s(ixs, 4);
                        items.add(new NiSElemSimpleItem(i, d, h));
                        ixs++;
                        continue;
                        }
                        break;
                    }
                }
                NiSElemSimple s = new NiSElemSimple(descr, hdr, result, items);
                elemtype = new NiSElemType();
                elemtype.type = 0;
                elemtype.ptrObj = s;
                }
            }
            else if (tt_ == 2) {
                if (tirelems_ixmap.hasKey(elemId)) {
                int ix = tirelems_ixmap.search(elemId);

                // As with tp, eid is the tr row's own id, which both tri and trr rows reference.
                int eid = ((DataSource.Arr2Impl) tr).i(ix, 0);
                String descr = ((DataSource.Arr2Impl) tr).s(ix, 2);
                String hdr = ((DataSource.Arr2Impl) tr).s(ix, 3);
                String result = ((DataSource.Arr2Impl) tr).s(ix, 4);

                ArrayList<NiSElemRankingItem> items = new ArrayList<>();

                if (tirrslts_ixmap.hasKey(eid)) {
                    int ixs = tirrslts_ixmap.search(eid);

                    while (ixs < ((DataSource.Arr2Impl) tri).size()) {
                        if(((DataSource.Arr2Impl) tri).i(ixs, 1) == eid) {
                        int i  = ((DataSource.Arr2Impl) tri).i(ixs, 2);
                        String name = ((DataSource.Arr2Impl) tri).s(ixs, 3);
                        String hdr2 = ((DataSource.Arr2Impl) tri).s(ixs, 4);
                        String desc = ((DataSource.Arr2Impl) tri).s(ixs, 5);
                        int score = ((DataSource.Arr2Impl) tri).i(ixs, 6);
                        items.add(new NiSElemRankingItem(i, name, hdr2, desc, score));
                        ixs++;
                        continue;
                        }
                        break;
                    }
                }

                ArrayList<NiSElemRankingResult> rslts = new ArrayList<>();

                if (tirrslts_ixmap2.hasKey(eid)) {
                    int ixs = tirrslts_ixmap2.search(eid);

                    while (ixs < ((DataSource.Arr2Impl) trr).size()) {
                        if(((DataSource.Arr2Impl) trr).i(ixs, 1) == eid) {
                        // score_min, score_max and descr of one result band, in that order.
                        int i = ((DataSource.Arr2Impl) trr).i(ixs, 2);
                        int score = ((DataSource.Arr2Impl) trr).i(ixs, 3);
                        String result2 = ((DataSource.Arr2Impl) trr).s(ixs, 4);
                        rslts.add(new NiSElemRankingResult(i, score, result2));
                        ixs++;
                        continue;
                        }
                        break;
                    }
                }

                NiSElemRanking r =
                    new NiSElemRanking(descr, hdr, result, items, rslts);
                elemtype = new NiSElemType();
                elemtype.type = 1;
                elemtype.ptrObj = r;
                }
            }
            else if(tt_ == 3) {
                if (tnelems_ixmap.hasKey(elemId)) {
                    int ix = tnelems_ixmap.search(elemId);

                    // eid is the fn row's id. Each kind's id then keys its units and each unit's
                    // id keys its levels, giving an fn → kinds → units → levels tree, with the
                    // same forward scan at every depth.
                    int eid = ((DataSource.Arr2Impl) fn).i(ix, 0);
                    String hdr  = ((DataSource.Arr2Impl) fn).s(ix, 2);
                    String res  = ((DataSource.Arr2Impl) fn).s(ix, 3);
                    String summ = ((DataSource.Arr2Impl) fn).s(ix, 4);

                    ArrayList<NiSElemFloatNormKind> kinds =
                        new ArrayList<>();

                    if (tnkinds_ixmap.hasKey(eid)) {
                        int ixk = tnkinds_ixmap.search(eid);

                        while (ixk < ((DataSource.Arr2Impl) fnk).size()) {
                            if(((DataSource.Arr2Impl) fnk).i(ixk, 1) == eid) {
                            int kind_eid = ((DataSource.Arr2Impl) fnk).i(ixk, 0);
                            String name  = ((DataSource.Arr2Impl) fnk).s(ixk, 2);
                            String descr = ((DataSource.Arr2Impl) fnk).s(ixk, 3);

                            ArrayList<NiSElemFloatNormUnit> units = new ArrayList<>();

                            if (tnunits_ixmap.hasKey(kind_eid)) {
                                int ixu = tnunits_ixmap.search(kind_eid);

                                while (ixu < ((DataSource.Arr2Impl) fnu).size()) {
                                    if(((DataSource.Arr2Impl) fnu).i(ixu, 1) == kind_eid){
                                    int unit_eid = ((DataSource.Arr2Impl) fnu).i(ixu, 0);

                                    String uname = ((DataSource.Arr2Impl) fnu).s(ixu, 2);
                                    String ph    = ((DataSource.Arr2Impl) fnu).s(ixu, 3);

                                    ArrayList<NiSElemFloatNormLevel> levels =
                                        new ArrayList<>();

                                    if (tnlevels_ixmap.hasKey(unit_eid)) {
                                        int ixl = tnlevels_ixmap.search(unit_eid);

                                        while (ixl < ((DataSource.Arr2Impl) xs).size()) {
                                            if (((DataSource.Arr2Impl) xs).i(ixl, 1) == unit_eid) {

                                            String val_from = ((DataSource.Arr2Impl) xs).s(ixl, 2);
                                            String val_to   = ((DataSource.Arr2Impl) xs).s(ixl, 3);
                                            String rslt     = ((DataSource.Arr2Impl) xs).s(ixl, 4);

                                            // sid values 1, 2, 3 and 4 map to kind.type 0, 1, 2
                                            // and 3; any other value, 0 included, gives 4.
                                            int type = ((DataSource.Arr2Impl) xs).i(ixl, 5);
                                            NiSElemKind kind = null;
                                            if (type == 1) {
                                                kind = new NiSElemKind( 1 );
                                                kind.type = 0;
                                            } else {
                                                if (type == 2) {
                                                    kind = new NiSElemKind( 1 );
                                                    kind.type = 1;
                                                } else {
                                                    if (type == 3) {
                                                        kind = new NiSElemKind( 1 );
                                                        kind.type = 2;
                                                    } else {
                                                        if (type == 4) {
                                                            kind = new NiSElemKind( 1 );
                                                            kind.type = 3;
                                                        } else {
                                                            kind = new NiSElemKind( 1 );
                                                            kind.type = 4;
                                                        }
                                                    }
                                                }
                                            }

                                            levels.add(new NiSElemFloatNormLevel(val_from, val_to, rslt, kind));

                                            ixl++;
                                            continue;
                                            } else {
                                                break;
                                            }
                                        }
                                    }

                                    units.add(new NiSElemFloatNormUnit(uname, ph, levels));

                                    ixu++;
                                    continue;
                                    } else {
                                        break;
                                    }
                                }
                            }

                            kinds.add(new NiSElemFloatNormKind(name, descr, units));

                            ixk++;
                            continue;
                            } else {
                                break;
                            }
                        }
                    }

                    NiSElemFloatNorm n = new NiSElemFloatNorm(hdr, res, summ, kinds);
                    elemtype = new NiSElemType();
                    elemtype.type = 2;
                    elemtype.ptrObj = n;
                }
            }

            if (elemtype == null) {
                continue;
            }

            // elemsmap is set to the index this element gets in elemslst. A repeated id maps
            // to the last added element.
            elemIx = elemslst.size();
            if (!elemsmap.containsKey(elemId)) elemsmap.put(elemId, elemIx);
            else {
                elemsmap.remove(elemId);
                elemsmap.put(elemId, elemIx);
            }

            String name = ((DataSource.Arr2Impl) elems).s(elemi, 1);
            String descr = ((DataSource.Arr2Impl) elems).s(elemi, 2);
            String refs = ((DataSource.Arr2Impl) elems).s(elemi, 3);

            // kid 1 gives kind.type 0; any other value gives 1.
            int kind_ = ((DataSource.Arr2Impl) elems).i(elemi, 5);
            NiSElemKind kind = null;
            if (kind_ == 1) {
                kind = new NiSElemKind(0);
                kind.type = 0;
            } else {
                kind = new NiSElemKind(0);
                kind.type = 1;
            }

            // Filled with category ids from scs below.
            ArrayList<Integer> elemcats = new ArrayList<>();
            NiSElem e = new NiSElem(elemId, name, descr, refs, elemcats, kind, elemtype);
            elemslst.add(e);
        }

        // Each ns_ce pair links both ways. The category receives elemId even when that element was
        // skipped, while the element receives catId only if it was built. An unknown id is ignored
        // on its side, and a duplicate pair adds its ids twice.
        for (int catelemi = 0; catelemi < ((DataSource.Arr2Impl) scs).size();
            catelemi++) {
            int catId = ((DataSource.Arr2Impl) scs).i(catelemi, 0);
            int elemId = ((DataSource.Arr2Impl) scs).i(catelemi, 1);

            if (catsmap.containsKey(catId)) {
                // A repeated category id resolves to its last row, so earlier NiSCat entries with
                // that id receive no elements.
                int catIx = catsmap.get(catId);
                NiSCat ct = catslst.get(catIx);
                ct.elems.add(elemId);
            }

            if (elemsmap.containsKey(elemId)) {
                int elemIx = elemsmap.get(elemId);
                NiSElem e = elemslst.get(elemIx);
                e.cats.add(catId);
            }
        }

        // The result is delivered only by setting data on the DataSource held by cb.deleg; no
        // method of cb is called.
        NiSState state = new NiSState(catslst, elemslst);
        ((DataSource) cb.deleg).data = state;
    }
}
