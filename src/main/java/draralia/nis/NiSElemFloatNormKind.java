/*
 * Groups the units of one kind under its name and description; DataLoader builds it from one fnk
 * row and that row's fnu units.
 */
package draralia.nis;

import java.util.ArrayList;

//
// A kind of units
//

public class NiSElemFloatNormKind {
    public String name;
    public String descr;

    public ArrayList<NiSElemFloatNormUnit> units;

    public NiSElemFloatNormKind(
        String name, String descr,
        ArrayList<NiSElemFloatNormUnit> units) {

        this.name = name;
        this.descr = descr;

        this.units = units;
    }
}
