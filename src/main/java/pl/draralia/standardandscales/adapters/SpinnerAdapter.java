/*
 * Shows a list of any type in a spinner, each row a padded TextView centred in a new LinearLayout.
 * Row text comes from the optional ToString converter, or from the item's own toString when none
 * is given.
 */
package pl.draralia.standardandscales.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extended implementation of BaseAdapter used to generate list view in a spinner
 *
 */
public class SpinnerAdapter<T> extends BaseAdapter {
    public Context context = null;
    public List<T> data = new ArrayList<>(0);

    public interface ToString<T> {
        CharSequence convert(T object);
    }

    public ToString<T> toString = null;

    public SpinnerAdapter(Context aContext, List<T> list, ToString<T> convertFunc) {
        context = aContext;
        // The items are copied into this adapter's own list, so later changes to the passed list
        // are not seen; a null list gives an empty adapter.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        toString = convertFunc;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds new views.
        TextView textView = new TextView(context);
        textView.setPadding(15, 15, 15, 15);
        T t = data.get(position);
        CharSequence text;
        if (toString == null) {
            text = t.toString();
        } else {
            text = toString.convert(t);
        }
        textView.setText(text);

        LinearLayout lay = new LinearLayout(context);
        lay.setGravity(Gravity.CENTER);
        lay.addView(textView);

        return lay;
    }

}
