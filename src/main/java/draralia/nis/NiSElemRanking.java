package draralia.nis;

import java.util.ArrayList;

//
// Ranking: a scored scale
//

public class NiSElemRanking {
    public String descr;
    public String header;

    public ArrayList<NiSElemRankingItem> items;
    public ArrayList<NiSElemRankingResult> results;

    /**
     * Both lists are kept as passed: items in ns_tri row order (trid, then ix), results in ns_trr
     * row order.
     */
    public NiSElemRanking(
        String descr, String header, String result,
        ArrayList<NiSElemRankingItem> items,
        ArrayList<NiSElemRankingResult> results) {

        this.descr = descr;
        this.header = header;

        this.items = items;
        this.results = results;
    }
}
