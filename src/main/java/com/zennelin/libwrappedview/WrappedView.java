/*
 * A collapsible section made of a clickable title row and a scroll container. The title row has a
 * checkbox-styled expand icon and text, and the scroll container is shown only while the view is
 * checked. The checkbox's checked state is the only stored state; setChecked keeps the separator
 * and scroll view visibility in step with it. After XML inflation, the first child whose id is not
 * wrapped_view is moved into the inner container. The expanded state survives recreation through
 * SavedState.
 */
package com.zennelin.libwrappedview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.LinkedList;

import com.zennelin.libwrappedview.R;

public class WrappedView extends LinearLayout implements Checkable{

    public ScrollView svCaption;
    public TextView tvCbText;
    public CheckBox cbCaption;
    public LinearLayout llWrapped;
    public View vSeparator;

    public WrappedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wrapped_view, this);
        svCaption = findViewById(R.id.svCaption);
        llWrapped = findViewById(R.id.llWrapped);
        View llTitle = findViewById(R.id.llTitle);
        cbCaption = findViewById(R.id.cbCaption);
        // The checkbox's own drawable is replaced with cb_expand and its background cleared.
        cbCaption.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.cb_expand));
        cbCaption.setBackgroundResource(android.R.color.transparent);
        tvCbText = findViewById(R.id.tvCbText);
        vSeparator = findViewById(R.id.vSeparator);
        // The title row may be absent, so the click handler is attached only when it is found.
        // Clicks on the row reach toggle() through ClickListener.
        if (llTitle != null) {
            llTitle.setOnClickListener(new ClickListener(WrappedView.this));
        }
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R$styleable.WrappedView);
            String cbText = a.getString(R$styleable.WrappedView_wVCaptionText);
            // The attribute is inverted as in LongCaption: when it is unset or true the view
            // starts collapsed.
            boolean startVisibilityB = !a.getBoolean(R$styleable.WrappedView_wVCaptionChecked, true);
            // White is applied even when no colour attribute is given.
            int caption_text_color = a.getColor(R$styleable.WrappedView_textColor, Color.WHITE);
            setTitleText(cbText);
            setChecked(startVisibilityB);
            setTitleColor(caption_text_color);
            a.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The count is taken before any view is removed.
        final int childrenCount = getChildCount();
        LinkedList<View> extraViews = new LinkedList<>();
        int i;
        // moves the first child that is not the inflated frame into the wrapped container
        for(i = 0; i < childrenCount; i++){
            View v = getChildAt(i);
            if(v.getId() == R.id.wrapped_view)
                continue;
            extraViews.add(v);
            // Any further declared children stay direct children of this layout.
            break;
        }

        // Each view is removed before it is added, because a view with a parent cannot be added to
        // another container.
        for(View v : extraViews){
            removeView(v);
            llWrapped.addView(v);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built in onSaveInstanceState.
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setChecked(savedState.checked);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, isChecked());
    }

    @Override
    public boolean isChecked() {
        return cbCaption.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        if(checked) {
            vSeparator.setVisibility(VISIBLE);
            svCaption.setVisibility(VISIBLE);
        }
        else {
            // GONE takes the separator and scroll view out of layout, so a collapsed view measures
            // as the title row alone.
            vSeparator.setVisibility(GONE);
            svCaption.setVisibility(GONE);
        }
        cbCaption.setChecked(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public void setTitleText(CharSequence text){
        tvCbText.setText(text);
    }

    public void setTitleText(int res_id){
        tvCbText.setText(res_id);
    }

    public void setTitleColor(@ColorInt int color){
        tvCbText.setTextColor(color);
    }

    public static class SavedState extends BaseSavedState {

        /**
         * The Android framework uses CREATOR to rebuild SavedState from a parcel through the
         * Parcel constructor.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public boolean checked;

        public SavedState(Parcel in) {
            super(in);
            // This read must follow the superclass fields, in the same order that writeToParcel
            // writes them.
            checked = (Boolean)in.readValue((Boolean.class.getClassLoader()));
        }

        public SavedState(Parcelable superState, boolean checked) {
            super(superState);
            this.checked = checked;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The boolean is written boxed with writeValue, matching readValue in the Parcel
            // constructor.
            dest.writeValue(checked);
        }
    }

}
