/*
 * Stores pinned norms as a map from norm id to label in shared preferences under PINNED, each
 * entry written as the id, '#', the label and "##". getPinned parses that string once and caches
 * the map in the static pinned field. remPinned rewrites preferences from a fresh parse and then
 * clears the cache, so the next getPinned reads the new value.
 */
package pl.draralia.standardandscales;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import org.apache.commons.lang3.StringUtils;

public class PinnedUtils {

	public static SparseArray<String> pinned;

	public static String createSP(SparseArray<String> pinnedArray){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < pinnedArray.size(); i++) {
			int normId = pinnedArray.keyAt(i);
			String normClass = pinnedArray.get(normId);
			// Example: entries 5→"A" and 9→"B" give "5#A##9#B##".
			sb.append(normId).append("#").append(normClass).append("##");
		}
		return sb.toString();
	}

	public static SparseArray<String> getPinned(Context ctx){
		if(pinned != null){
			return pinned;
		}else{
			SharedPreferences sp = ctx.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE);
			String data = sp.getString("PINNED", "");
			pinned = parseSP(data);
			return pinned;
		}
	}

	public static SparseArray<String> parseSP(String data){
		// Splitting on "##" gives one "id#label" piece per entry; blank pieces, as from an empty
		// string, are skipped.
		String[] dataStrings = data.split("##");
		SparseArray<String> pinnedArray = new SparseArray<>();
		try {
			for(String s : dataStrings){
				if(!StringUtils.isBlank(s)){
					String normData[] = s.split("#");
					Integer normId = Integer.parseInt(normData[0]);
					String normClass = normData[1];
					pinnedArray.put(normId, normClass);
				}
			}
		}catch (NumberFormatException nfe){
			//nothing to do this really should not happen
			Log.e("PINNED", "invalid favourities data");
		}
		return pinnedArray;
	}

	public static void remPinned(Context ctx, int normId){
		SharedPreferences sp = ctx.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE);
		String data = sp.getString("PINNED", "");
		// Works on a fresh parse of preferences, not on the cached map, so the cache is left
		// unchanged until reset below.
		SparseArray<String> pinned = PinnedUtils.parseSP(data);
		pinned.remove(normId);
		SharedPreferences.Editor spe = sp.edit();
		spe.putString("PINNED", PinnedUtils.createSP(pinned));
		spe.apply();
		// Clearing the cache makes the next getPinned reload the rewritten value instead of
		// returning the old map.
		PinnedUtils.pinned = null;
	}

}
