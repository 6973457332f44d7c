/*
 * Holds one value range, with from and to kept as text, plus its result text and the NiSElemKind
 * that DataLoader derives from the level row's sid.
 */
package draralia.nis;

//
// A value range with its result
//

public class NiSElemFloatNormLevel {
    public String from;
    public String to;
    public String result;
    public NiSElemKind state;

    public NiSElemFloatNormLevel(String from, String to,
                                 String result, NiSElemKind state) {
        this.from = from;
        this.to = to;
        this.result = result;
        this.state = state;
    }
}
