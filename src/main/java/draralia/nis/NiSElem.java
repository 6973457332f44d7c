/*
 * Holds one element's id, texts, typed payload and category ids; DataLoader creates each element
 * with an empty cats list and appends category ids after construction.
 */
package draralia.nis;

import java.util.ArrayList;

//
// An element
//

public class NiSElem {
    public int id;

    public String name;
    public String descr;
    public String referral;

    public NiSElemType type;

    public ArrayList<Integer> cats;

    public NiSElem(int id,
        String name, String descr, String referral,
        ArrayList<Integer> cats,
        NiSElemKind kind, NiSElemType type) {

        this.id = id;

        this.name = name;
        this.descr = descr;
        this.referral = referral;
        this.cats = cats;

        this.type = type;
    }
}
