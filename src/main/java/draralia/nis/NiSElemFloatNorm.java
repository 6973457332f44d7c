/*
 * Holds a float norm's header and its list of unit kinds, the top of the kinds → units → levels
 * tree that DataLoader builds.
 */
package draralia.nis;

import java.util.ArrayList;

//
// Float norm
//

public class NiSElemFloatNorm {
    public String header;

    public ArrayList<NiSElemFloatNormKind> kinds;

    public NiSElemFloatNorm(
        String header, String result, String summary,
        ArrayList<NiSElemFloatNormKind> kinds) {

        this.header = header;

        this.kinds = kinds;
    }
}
