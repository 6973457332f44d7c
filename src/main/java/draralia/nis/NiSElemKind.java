package draralia.nis;

//
// A kind: of an element (made with 0) or of a level's state (made with 1)
//

public class NiSElemKind {
    /**
     * DataLoader sets it after construction: for an element 0 or 1 from kid, for a level 0 ok,
     * 1 low, 2 high, 3 warning, 4 unknown from sid.
     */
    public int type;

    public NiSElemKind(int type) {
        this.type = type;
    }
}
