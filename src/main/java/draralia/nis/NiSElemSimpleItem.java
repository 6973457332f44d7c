package draralia.nis;

//
// An item of a simple element with its result
//

public class NiSElemSimpleItem {
    public String descr;
    public String result;

    public NiSElemSimpleItem(int ix, String descr, String result) {
        this.descr = descr;
        this.result = result;
    }
}
