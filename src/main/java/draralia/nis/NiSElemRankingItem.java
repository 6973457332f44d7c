package draralia.nis;

//
// A scored item of a ranking
//

public class NiSElemRankingItem {
    /**
     * Items with the same non-blank name form a group in which one item is checked.
     */
    public String name;
    public String header;
    public String descr;
    public int score;

    public NiSElemRankingItem(int ix, String name, String header,
                              String descr, int score) {
        this.name = name;
        this.header = header;
        this.descr = descr;
        this.score = score;
    }
}
