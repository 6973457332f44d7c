/*
 * Stores a unit's name both as given, in nameStr, and as the Spanned that
 * EditTextUtils.returnTextFromHtml makes from it, along with its placeholder text and its value
 * ranges with their results.
 */
package draralia.nis;

import android.text.Spanned;

import com.weldanor.utils.EditTextUtils;

import java.util.ArrayList;

//
// Units: e.g. 'cm'
//

public class NiSElemFloatNormUnit {
    public Spanned name;
    public String nameStr;
    public String placeholder;

    public ArrayList<NiSElemFloatNormLevel> levels;

    public NiSElemFloatNormUnit(
        String nameStr, String placeholder,
        ArrayList<NiSElemFloatNormLevel> levels) {

        this.name = EditTextUtils.returnTextFromHtml (nameStr);
        this.nameStr = nameStr;
        this.placeholder = placeholder;

        this.levels = levels;
    }
}
