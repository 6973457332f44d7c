/*
 * Keeps the set of favourite element ids, stored in shared preferences under FAVOURITIES as ids
 * each followed by '#'. getFavourites parses that string once and caches the set in the static fav
 * field, which later calls return directly.
 */
package pl.draralia.standardandscales;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FavUtils {
    public static Set<Integer> fav;

    /**
     * Example: the set {3, 17} gives "3#17#"; the order follows HashSet iteration.
     */
    public static String createSP(Set<Integer> favSet){
        StringBuilder sb = new StringBuilder();
        for(int i : favSet){
            sb.append(i).append("#");
        }
        return sb.toString();
    }

    public static Set<Integer> getFavourites(Context ctx){
        // Once fav is set, preferences are not read again, so any writer must update or reset fav
        // itself.
        if(fav != null){
            return fav;
        }else{
            SharedPreferences sp = ctx.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE);
            String data = sp.getString("FAVOURITIES", "");
            fav = parseSP(data);
            return fav;
        }
    }

    public static Set<Integer> parseSP(String data){
        // An empty stored string splits into one blank piece, which is skipped, giving an empty
        // set.
        String[] dataStrings = data.split("#");
        Set<Integer> favSet = new HashSet<>();
        // A non-numeric piece ends parsing at that point; ids read before it are kept.
        try {
            for(String s : dataStrings){
                if(!StringUtils.isBlank(s)){
                    Integer id = Integer.valueOf(s);
                    favSet.add(id);
                }
            }
        }catch (NumberFormatException nfe){
            //nothing to do this really should not happen
            Log.e("FAVOURITIES", "invalid favourities data");
        }
        return favSet;
    }
}
