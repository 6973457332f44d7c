/*
 * Feeds a list view from a list of string maps, filling a name and a description text for each
 * row. Rows whose "onlyBorder" value is "true" get a button text style, a background drawable,
 * margins and padding on the name. Other rows get a background colour from a colour resource id
 * stored as text under "indicID". The view tag marks a row that was given the border styling, and
 * getView checks it to decide whether a recycled view may be reused.
 */
package com.weldanor.utils.user_interface.simple_adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldanor.utils.GraphicUtils;
import com.weldanor.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import com.zennelin.libwrappedview.R;

public class IndicationAdapter extends BaseAdapter {

    public LayoutInflater inflater = null;
    /**
     * The list is held by reference and read by position, so changes to it show up at the next
     * getCount or getView.
     */
    public final ArrayList<HashMap<String, String>> data;

    public IndicationAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int i) {
        // The position itself is returned, not the row's map.
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View mainLayout = convertView;
        TextView indicBracket, indicDescr;
        // A recycled row styled as a border row is not reused, so its styling never reaches a
        // colour row.
        if(convertView==null || convertView.getTag() != null) {
            mainLayout = inflater.inflate(R.layout.indication_list_item, null);
        }
        indicBracket = mainLayout.findViewById(R.id.indicationItemName);
        indicDescr = mainLayout.findViewById(R.id.indicationItemDescr);
        // Keys read are indicName, indicDescr, onlyBorder and indicID; a missing key gives null.
        HashMap<String, String> singleIndic = data.get(position);
        indicBracket.setText(singleIndic.get("indicName"));
        indicDescr.setText(singleIndic.get("indicDescr"));
        // Boolean.valueOf(String) is true only for "true" in any letter case; null or other text
        // takes the colour branch.
        if(Boolean.valueOf(singleIndic.get("onlyBorder"))){
            // setTextAppearance(int) exists only from API 23; older versions need the overload
            // that takes a Context.
            if (Utils.isAndroidVersionOrHigher(Build.VERSION_CODES.M)) {
                indicBracket.setTextAppearance(R.style.InfoButton);
            } else {
                indicBracket.setTextAppearance(mainLayout.getContext(), R.style.InfoButton);
            }
            indicBracket.setBackgroundResource(R.drawable.info_button_background);
            // The tag makes the recycling check in this method inflate a fresh view instead of
            // reusing this one.
            mainLayout.setTag(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins are 36dp left and right and 8dp at the bottom, converted to pixels.
            params.setMargins(GraphicUtils.dpToPxInt(36), 0, GraphicUtils.dpToPxInt(36), GraphicUtils.dpToPxInt(8));
            indicBracket.setLayoutParams(params);
            indicBracket.setPadding(GraphicUtils.dpToPxInt(8), GraphicUtils.dpToPxInt(8), GraphicUtils.dpToPxInt(8), GraphicUtils.dpToPxInt(8));
        }
        else {
            // indicID must hold a colour resource id as decimal text; Integer.parseInt throws
            // NumberFormatException when it is null or not a number.
            indicBracket.setBackgroundColor(ContextCompat.getColor(mainLayout.getContext(), Integer.parseInt(singleIndic.get("indicID"))));
        }
        return mainLayout;
    }
}
