/*
 * Builds legend screens that explain color codes. A payments table comes from the xs table and,
 * for two layouts, an indication table comes from the xp table. Each row becomes a string map that
 * IndicationAdapter renders into a TableLayout. onCreateView chooses what to fill from the layout
 * id in the "VIEW_KEY" argument, and reuses the static createPaymentsList for both the colored and
 * the border-only payment variants. Payment colors come from matching PaymentsLevel constants by
 * name, while indication colors come from a fixed id-to-color-resource switch.
 */
package com.weldanor.utils.user_interface.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.fragment.app.FragmentActivity;

import com.weldanor.utils.AppUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.db.embeded.DB;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.enums.PaymentsLevel;
import com.weldanor.utils.user_interface.simple_adapters.IndicationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import pl.draralia.standardandscales.R;

/**
 * Keeps SimpleViewFragment's layout-from-arguments pattern but replaces its onCreateView,
 * repeating the inflation and keyboard hiding there and adding the list filling.
 */
public class ExplainsFragment extends SimpleViewFragment {

    /**
     * Static, so it can fill any inflated layout; it does nothing when the view has no
     * paymentsList. It appends rows without clearing the table, so a second call on the same view
     * adds the rows again. The onlyBorder flag reaches every row as the string "true" or "false".
     */
    public static void createPaymentsList(View inflatedView, Activity activity, boolean onlyBorder) {
        final TableLayout paymentsList = inflatedView.findViewById(R.id.paymentsList);
        if (paymentsList != null) {
            // Get payment names and descriptions from database
            final DataBase dataBase = DataBase.getInstance(null);
            final String paymentsSQL = "SELECT xs.id, xs.name, xs.descr FROM xs ORDER BY xs.id";
            Log.d("PRICE_DESCR", paymentsSQL);
            // Keyed by name, so a repeated name keeps only the last row's description. Rows are
            // shown in xs.id order, each name where it first appears.
            final HashMap<String, String> paymentsFromDB = new LinkedHashMap<>();
            final SQLiteDatabase db = dataBase.db;
            // If the shared connection is missing or closed, the map stays empty and no payment
            // rows are added, with no error raised.
            if (db != null && db.isOpen()) {
                try (Cursor cursor = db.rawQuery(paymentsSQL, null)) {
                    // moveToFirst runs only when the query returned rows, and the loop then walks
                    // to isAfterLast. Column 0 is used for ordering only and is never read.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            paymentsFromDB.put(cursor.getString(1), cursor.getString(2));
                            cursor.moveToNext();
                        }
                    }
                }
            }
            // Create a list of payments colors/texts
            ArrayList<HashMap<String, String>> data = new ArrayList<>();
            for (Map.Entry<String, String> entry : paymentsFromDB.entrySet()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("indicName", entry.getKey());
                map.put("indicDescr", entry.getValue());
                // Find the payment level with this name, otherwise use OTHER named after it
                final String name = entry.getKey();
                PaymentsLevel level = null;
                // Linear scan where the first constant whose name field equals the row name wins;
                // a row whose name matches no constant falls through to OTHER below.
                for (PaymentsLevel paymentsLevel : PaymentsLevel.values()) {
                    if (paymentsLevel.name.equals(name)) {
                        level = paymentsLevel;
                        break;
                    }
                }
                if (level == null) {
                    level = PaymentsLevel.OTHER;
                    level.name = name;
                }
                // The color resource id is stored as a decimal string, because the adapter
                // receives every value as a string.
                map.put("indicID", String.valueOf(level.colorId));
                map.put("onlyBorder", String.valueOf(onlyBorder));
                data.add(map);
            }
            // The adapter serves only as a row factory here: each view is built with no recycled
            // view and no parent, then added straight to the table in map order.
            final IndicationAdapter paymentsAdapter = new IndicationAdapter(activity, data);
            for (int i = 0; i < paymentsAdapter.getCount(); i++) {
                paymentsList.addView(paymentsAdapter.getView(i, null, null));
            }
        }
    }

    /**
     * Does not call super.onCreateView. f_explains and f_availability_categories get colored
     * payment rows plus the indication table, and f_explains_draralia gets border-only payment
     * rows. Any other layout is only inflated. Without an arguments bundle it returns null, as the
     * base class does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mArguments = getArguments();
        // Check if a fragment arguments bundle is not empty
        if (mArguments != null) {
            // Layout default value for fragment view
            int viewKey = mArguments.getInt("VIEW_KEY");
            // Get layout from fragment arguments
            viewKey = mArguments.getInt("VIEW_KEY", viewKey);
            // Get view from layout by inflating it
            final View inflatedView = inflater.inflate(viewKey, container, false);
            // Modify display type of drug leaflets (the same functions can be used to other apps)
            if ((viewKey == R.layout.f_explains) || (viewKey == R.layout.f_availability_categories)) {
                // The same activity serves as adapter context, string source and, further down,
                // the NavigateActivity cast target.
                final FragmentActivity activity = getActivity();
                // Create a special list containing drug indications
                createPaymentsList(inflatedView, activity, false);
                // Get a view to which add drug indications
                TableLayout list = inflatedView.findViewById(R.id.indicationList);
                // Layouts without indicationList still get the payments table but skip the
                // indication query.
                if (list != null) {
                    // Get all indications from database
                    final DB database = DB.getInstance(activity);
                    // Fails fast with a NullPointerException if DB.getInstance returns null,
                    // before any query is run.
                    Objects.requireNonNull(database);
                    Log.i("INDICATIONS", "loadIndicationsFromDB");
                    final ArrayList<HashMap<String, String>> data = new ArrayList<>();
                    final String indicationSQL =
                            "SELECT status.id, status.name, status.descr FROM xp as status ORDER BY status.id";
                    Log.d("INDICATIONS", indicationSQL);
                    // try-with-resources closes the cursor even if row handling throws. For an
                    // empty result, isAfterLast is already true after moveToFirst, so the loop
                    // body never runs and the table stays empty.
                    try (Cursor cursor = database.execute(activity, indicationSQL)) {
                        // Get cursor
                        cursor.moveToFirst();
                        //noinspection ForLoopReplaceableByWhile
                        for (; !cursor.isAfterLast(); ) {
                            // Get indication (id, name, description from SQL query)
                            int indication_id = cursor.getInt(0);
                            String indication_name = cursor.getString(1);
                            String indication_descr = cursor.getString(2);
                            // Check if a name is not empty
                            if (indication_name.isEmpty()) {
                                // Rows with an empty name are dropped entirely; moveToNext must
                                // run before continue or the loop would keep reading the same row
                                // forever.
                                cursor.moveToNext();
                                continue;
                            }
                            // Check if a description is not empty
                            if (indication_descr.isEmpty()) {
                                // An empty description is replaced with the localized noDescr
                                // text, so every shown row carries some description.
                                indication_descr = activity.getString(R.string.noDescr);
                            }
                            // Create hash table
                            HashMap<String, String> map = new HashMap<>();
                            // Assign color for displayed indication name(background)
                            int color;
                            // Only the ids listed here get their own color resource, and they must
                            // match the xp id exactly. For example, id 17 gives
                            // R.color.indic_color_17, while an unlisted id such as 5 gives
                            // indic_color_default.
                            switch (indication_id) {
                                case 10:
                                    color = R.color.indic_color_10;
                                    break;
                                case 17:
                                    color = R.color.indic_color_17;
                                    break;
                                case 18:
                                    color = R.color.indic_color_18;
                                    break;
                                case 19:
                                    color = R.color.indic_color_19;
                                    break;
                                case 20:
                                    color = R.color.indic_color_20;
                                    break;
                                case 3887712:
                                    color = R.color.indic_color_3887712;
                                    break;
                                case 4942681:
                                    color = R.color.indic_color_4942681;
                                    break;
                                case 6491370:
                                    color = R.color.indic_color_6491370;
                                    break;
                                case 6491371:
                                    color = R.color.indic_color_6491371;
                                    break;
                                case 10563193:
                                    color = R.color.indic_color_10563193;
                                    break;
                                case 26389095:
                                    color = R.color.indic_color_26389095;
                                    break;
                                case 12061453:
                                    color = R.color.indic_color_12061453;
                                    break;
                                case 20088171:
                                    color = R.color.indic_color_20088171;
                                    break;
                                case 26558240:
                                    color = R.color.indic_color_26558240;
                                    break;
                                default:
                                    color = R.color.indic_color_default;
                                    break;
                            }
                            // Pass all values to the hash table
                            map.put("indicID", String.valueOf(color));
                            map.put("indicName", indication_name);
                            map.put("indicDescr", indication_descr);
                            // Add map to the data for displaying
                            data.add(map);
                            // Move to the next row through the selected indications
                            cursor.moveToNext();
                        }
                    }
                    // Create adapter
                    final IndicationAdapter listAdapter = new IndicationAdapter(activity, data);
                    // Show back arrow instead item menu (navigation drawer)
                    if (Utils.isTablet(activity) && AppUtils.isDrugBaseLeaflets(activity)) {
                        ((NavigateActivity) activity).showNavigationAsArrow(false);
                    }
                    // Add to the table layout
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        // Same row-factory use as the payments table; rows follow any views
                        // already in the layout.
                        list.addView(listAdapter.getView(i, null, null));
                    }
                }
            } else if (viewKey == R.layout.f_explains_draralia) {
                // Only the payments table is built here, with onlyBorder set to true.
                createPaymentsList(inflatedView, getActivity(), true);
            }
            // Hide keyboard if needed
            Utils.hideKeyboard(inflatedView, getActivity());
            // Return a view for fragment
            return inflatedView;
        } else {
            // Without arguments no layout id is known, so the fragment has no view.
            return null;
        }
    }

    /**
     * super.onResume in SimpleViewFragment first sets the arrow for several app checks. For the
     * leaflets app this then sets it again, passing false on tablets where the base passes true,
     * and true on phones.
     */
    @Override
    public void onResume() {
        super.onResume();
        final NavigateActivity navigateActivity = (NavigateActivity) getActivity();
        // Show back arrow instead item menu view (navigation drawer)
        if (AppUtils.isDrugBaseLeaflets(getActivity())) {
            if (navigateActivity != null) {
                if (Utils.isTablet(getActivity())) {
                    navigateActivity.showNavigationAsArrow(false);
                } else {
                    navigateActivity.showNavigationAsArrow(true);
                }
            }
        }
    }
}
