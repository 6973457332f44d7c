/*
 * A layout pairing a WrappedView, whose title shows the short text, with a caption TextView
 * holding the long text. The checked state lives only in the WrappedView: isChecked, setChecked,
 * toggle and saved state all forward to it. XML attributes are read once in the constructor. An
 * optional height cap in dp is applied on every measure pass.
 */
package com.zennelin.libwrappedview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennelin.libwrappedview.R;

public class LongCaption extends LinearLayout implements Checkable{

    public WrappedView wvContent;
    public TextView tvCaption;
    /**
     * -1 means no height limit; any other value is a cap in dp.
     */
    public int maxHeightInDp = -1;

    public LongCaption(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view first, so the findViewById calls below can find its
        // children.
        inflate(context, R.layout.long_caption, this);
        tvCaption = findViewById(R.id.tvCaption);
        wvContent = findViewById(R.id.wvContent);
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R$styleable.LongCaption);
            String textShortS = a.getString(R$styleable.LongCaption_longCaptionTextShort);
            String textLongS =  a.getString(R$styleable.LongCaption_longCaptionTextLong);
            // The attribute is inverted: when it is unset or true the view starts collapsed, and
            // when it is false the view starts expanded.
            boolean startVisibilityB = !a.getBoolean(R$styleable.LongCaption_longCaptionChecked, true);
            // The white default is applied even when the attribute is unset.
            int caption_text_color = a.getColor(R$styleable.LongCaption_longCaptionTextColor, Color.WHITE);
            setTextShort(textShortS);
            setTextLong(textLongS);
            setChecked(startVisibilityB);
            setTextColor(caption_text_color);
            // The TypedArray is recycled only after all attribute reads are done.
            a.recycle();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Bundle from onSaveInstanceState, with the parent's state nested
        // under "PARENT_KEY".
        Bundle b = (Bundle) state;
        super.onRestoreInstanceState(b.getParcelable("PARENT_KEY"));
        // A missing key reads as false, so the view restores collapsed.
        setChecked(b.getBoolean("CHECKED_KEY"));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("PARENT_KEY", super.onSaveInstanceState());
        b.putBoolean("CHECKED_KEY", isChecked());
        return b;
    }

    @Override
    public boolean isChecked() {
        return wvContent.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        wvContent.setChecked(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public void setTextShort(CharSequence text){
        wvContent.setTitleText(text);
    }

    public void setTextShort(int res_id){
        wvContent.setTitleText(res_id);
    }

    public void setTextLong(CharSequence text){
        tvCaption.setText(text);
    }

    public void setTextLong(int res_id){
        tvCaption.setText(res_id);
    }

    public void setTextLinkColor(@ColorRes int color_id){
        tvCaption.setLinkTextColor(ContextCompat.getColor(getContext(), color_id));
    }

    public void setTextColor(@ColorInt int color){
        wvContent.setTitleColor(color);
        tvCaption.setTextColor(color);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: maxHeightInDp 100 at density 2.0 replaces the parent's height spec with AT_MOST
        // 200px. Density comes from the system display metrics, not from this view's context.
        super.onMeasure(widthMeasureSpec, maxHeightInDp == -1 ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec((int)(maxHeightInDp * Resources.getSystem().getDisplayMetrics().density), MeasureSpec.AT_MOST));
    }

    /**
     * Sets the maximal height of LongCaption view.
     * @param maxHeight max height in dp the view can be set to, or null for no limit.
     */
    public void setMaxHeight(Integer maxHeight){
        // null maps to -1, so null and -1 both mean no limit. The new value applies at the next
        // measure pass.
        if (maxHeight == null) {
            this.maxHeightInDp = -1;
        } else {
            this.maxHeightInDp = maxHeight;
        }
    }

}
