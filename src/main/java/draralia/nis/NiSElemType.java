package draralia.nis;

//
// The type of an element, with its type-specific content
//

public class NiSElemType {
    /**
     * 0 simple, 1 ranking, 2 float norm.
     */
    public int type;

    /**
     * The content: a NiSElemSimple, NiSElemRanking or NiSElemFloatNorm, as type says.
     */
    public Object ptrObj;
}
