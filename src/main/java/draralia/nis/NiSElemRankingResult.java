package draralia.nis;

//
// A score range with its result
//

public class NiSElemRankingResult {
    /**
     * score_min and score_max, both inclusive.
     */
    public int from;
    public int to;
    public String result;

    public NiSElemRankingResult(int from, int to, String result) {
        this.from = from;
        this.to = to;
        this.result = result;
    }
}
