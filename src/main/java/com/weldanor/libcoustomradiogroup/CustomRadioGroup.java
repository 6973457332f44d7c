package com.weldanor.libcoustomradiogroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Class similar to {@code RadioGroup} adapted to work with {@code CheckableViews} and
 * multiple states at the same time.
 *
 */
public class CustomRadioGroup extends LinearLayout implements View.OnClickListener {

    /**
     * Selection modes: single selection and mutually exclusive groups of views.
     */
    public final static int MODE_ONE_SELECT = 1, MODE_MORE_GROUPS = 3;

    /**
     * Callback for handle events after change state.
     */
    public OnCheckChangeListener onCheckChangeListener;

    /**
     * Short {@code Set} reference to empty {@code HashSet}.
     */
    public final static HashSet<Integer> EMPTY_SET = new HashSet<>();

    /**
     * List of all accessible elements implementing the {@code Checkable} interface.
     */
    public List<Checkable> childs = null;
    /**
     * How much non-accessible children your {@code ViewGroup} has.
     */
    public int diffrent = 0;

    /**
     * Stores the selection mode.
     */
    public int mode = MODE_ONE_SELECT;

    /**
     * Set to store groups of view IDs.
     */
    public Set<Set<Integer>> groups = new HashSet<>();

    /**
     * Class constructor reading the selection mode from the attributes.
     * @param context Context of the view.
     * @param attributeSet Attribute set with the declared selection mode.
     */
    public CustomRadioGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Index 0 of this styleable is the mode attribute read below.
        TypedArray arr = getContext().obtainStyledAttributes(attributeSet, R$styleable.CustomRadioGroup);

        // Defaults to MODE_ONE_SELECT. Values other than 1 or 3 make onClick uncheck nothing.
        this.mode = arr.getInt(0, MODE_ONE_SELECT);
        // Runs before XML children exist. The addView overrides rescan as children arrive.
        initializeGroup();
        arr.recycle();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        initializeGroup();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        initializeGroup();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        initializeGroup();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        initializeGroup();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        initializeGroup();
    }

    /**
     * Returns indices of all {@code Checkable} children that are checked.
     * @return Indices of all {@code Checkable} children that are checked.
     */
    public int[] getChecked() {
        // Two passes, count then fill, so the array is exactly sized. Entries are tags, i.e.
        // positions among Checkable children only. E.g. children [TextView, A, B] with B checked
        // gives {1}.
        int counter = 0, iterator = 0;

        for(Checkable ch : childs)
            if(ch.isChecked())
                counter++;

        int[] result = new int[counter];

        for(Checkable ch : childs)
            if(ch.isChecked())
                result[iterator++] = (int)((View)ch).getTag();

        return result;
    }

    /**
     * Checks the {@code Checkable} children at the given indices and
     * unchecks the rest.
     * @param checked Indices of all {@code Checkable} children that should be checked.
     */
    public void setChecked(int[] checked) {
        // Everything is unchecked first, so only the listed indices end up checked. An index
        // outside childs throws IndexOutOfBoundsException.
        for(Checkable view: childs) {
            view.setChecked(false);
        }

        for(int i: checked) {
            // childs is a LinkedList, so each get walks the list.
            childs.get(i).setChecked(true);
        }
    }

    /**
     * Sets the listener notified when the selection changes.
     * @param onCheckChangeListener Listener to notify.
     */
    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    /**
     * Collects the {@code Checkable} children and registers click handling on them.
     */
    public final void initializeGroup() {
        if (childs == null)
            childs = new LinkedList<>();

        // Only counts are compared. The last scan's Checkable plus non-Checkable totals matching
        // the child count skips the rebuild.
        if (getChildCount() == childs.size() + diffrent)
            return;

        // Detaches listeners from the previously collected children so dropped ones stop calling
        // back.
        for (Checkable ch : childs)
            ((View) ch).setOnClickListener(null);

        diffrent = 0;
        childs.clear();

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof Checkable) {
                // The tag is the position in childs, matching the indices used by getChecked and
                // setChecked.
                v.setTag(childs.size());
                childs.add((Checkable) v);
                v.setOnClickListener(this);
            } else
                diffrent++;
        }
    }

    @Override
    public void onClick(View view) {
        // A view in no group falls back to the shared empty set, so MODE_MORE_GROUPS then unchecks
        // nothing. The first group containing the view's id wins. Iteration order over overlapping
        // groups is not defined.
        Set<Integer> group = EMPTY_SET;
        groupSetLoop:
        for (Set<Integer> set : groups) {
            for (int i : set)
                if (i == view.getId()) {
                    group = set;
                    break groupSetLoop;
                }
        }

        for (Checkable v : childs) {
            // The clicked view keeps the state its own click gave it. Only the others change.
            if (view == v) continue;

            switch (mode) {
                case MODE_ONE_SELECT: {
                    v.setChecked(false);
                    break;
                }
                case MODE_MORE_GROUPS: {
                    // Only children sharing the clicked view's group are unchecked. Children in
                    // other groups keep their state.
                    if (group.contains(((View) v).getId()))
                        v.setChecked(false);
                    break;
                }
            }
        }

        // Fires on every click, even when no state changed.
        if (onCheckChangeListener != null)
            onCheckChangeListener.onSelectionChange(getChecked());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState. Any other Parcelable throws
        // ClassCastException.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable(PARENT_STATE_KEY);
        super.onRestoreInstanceState(superState);

        int[] checked = bundle.getIntArray(CHECKS_KEY);
        setChecked(checked);
    }
    private final static String PARENT_STATE_KEY = "PARENT_STATE_KEY";
    private final static String CHECKS_KEY = "CHECKS_KEY";

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        int[] checked = getChecked();

        Bundle bundle = new Bundle();
        // The parent's state is nested under its own key so restore can pass it back to the
        // superclass.
        bundle.putParcelable(PARENT_STATE_KEY, superState);
        bundle.putIntArray(CHECKS_KEY, checked);

        return bundle;
    }

    /**
     * Set {@code Collection} of {@code Set} of integers, where each set signifies
     * a group of view IDs to work with in {@code MODE_MORE_GROUPS}
     * mode.
     * @param groups {@code Collection} of {@code Set} of integers, where each set signifies
     * a group of view IDs to work with in {@code MODE_MORE_GROUPS}
     * mode.
     */
    public void setGroups(Collection<Set<Integer>> groups) {
        // This replaces the groups rather than merging them. The inner sets are kept by reference,
        // so later changes to them alter the grouping.
        this.groups.clear();
        this.groups.addAll(groups);
    }

    /**
     * Interface to define {@code CheckableView} selection change.
     */
    public interface OnCheckChangeListener {

        void onSelectionChange(int[] checked);
    }
}
