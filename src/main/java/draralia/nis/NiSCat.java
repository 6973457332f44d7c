/*
 * Holds one category's id and name and the ids of the elements filed under it; DataLoader fills
 * elems after construction.
 */
package draralia.nis;

import java.util.ArrayList;

//
// A category
//

public class NiSCat {
    public int id;

    public String name;

    public ArrayList<Integer> elems; //ids

    public NiSCat(int id,
        String name, String descr,
        ArrayList<Integer> elems) {

        this.id = id;

        this.name = name;

        this.elems = elems;
    }
}
