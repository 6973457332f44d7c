package draralia.nis;

import java.util.ArrayList;

//
// Simple element: pick one item, show its result
//

public class NiSElemSimple {
    public String descr;
    public String header;
    public String result;

    public ArrayList<NiSElemSimpleItem> items;

    /**
     * items is kept as passed, in ns_tpi row order (tpid, then ix).
     */
    public NiSElemSimple(
        String descr, String header, String result,
        ArrayList<NiSElemSimpleItem> items) {

        this.descr = descr;
        this.header = header;
        this.result = result;

        this.items = items;
    }
}
