/*
 * A LinearLayout row that implements Checkable and shows a main text and a detail line. The
 * checked flag drives the drawable state, so background selectors can react to state_checked. The
 * flag is saved and restored in a Bundle together with the parent's state. setText draws sub- and
 * superscript markup smaller, and without detail text it fills the detail line with a count string
 * chosen by grammatical case.
 */
package pl.draralia.standardandscales.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanor.utils.GrammaticalCase;
import com.weldanor.utils.TextUtils;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;

public class ListItemView extends LinearLayout implements Checkable {

	public boolean checked = false;
	public static final int[] STATE_EXTRA = {android.R.attr.state_checked};
	
	public TextView tvText;
	public TextView tvDetails;

	/**
	 * inflate can be overridden and runs from this constructor, so a subclass's version runs
	 * before that subclass's field initializers.
	 */
	public ListItemView(Context context) {
		super(context);
		inflate(context);
	}

	public void inflate(Context context) {
		inflate(context, R.layout.list_item_view, this);
		tvText = findViewById(R.id.tvText);
		tvDetails = findViewById(R.id.tvTextDetails);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		if (checked) {
			int[] drawableState = super.onCreateDrawableState(extraSpace + STATE_EXTRA.length);
			mergeDrawableStates(drawableState, STATE_EXTRA);
			return drawableState;
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast expects the Bundle built by onSaveInstanceState. The flag goes through
		// setChecked so that subclass overrides also update their children.
		Bundle inState = (Bundle)state;
		super.onRestoreInstanceState(inState.getParcelable("PARENT_STATE_KEY"));
		setChecked(inState.getBoolean("CHECKS_KEY", false));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcel = super.onSaveInstanceState();
		Bundle outState = new Bundle();
		outState.putParcelable("PARENT_STATE_KEY", parcel);
		outState.putBoolean("CHECKS_KEY", checked);
		return outState;
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	public void setText(String text) {
		setText(text, null, 0);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	public void setText(String text, String detailText, int detailCount) {

		// Content inside sub and sup is wrapped in small; for example, H<sub>2</sub>O becomes
		// H<sub><small>2</small></sub>O before Html.fromHtml. Text without these tags is shown as
		// it is, and a null text throws.
		if (text.contains("<sub>") || text.contains("<sup>")) {

			text = text.replaceAll("<sub>", String.format("%s%s", "<sub>", "<small>"));
			text = text.replaceAll("</sub>", String.format("%s%s", "</small>", "</sub>"));
			text = text.replaceAll("<sup>", String.format("%s%s", "<sup>", "<small>"));
			text = text.replaceAll("</sup>", String.format("%s%s", "</small>", "</sup>"));
			tvText.setText(Html.fromHtml(text));
		} else {

			tvText.setText(text);
		}


		if (StringUtils.isNotBlank(detailText)) {
			tvDetails.setText(detailText);
			tvDetails.setVisibility(View.VISIBLE);
		} else {
			String detailsString;
			// A blank or null detail, including the one from the one-argument setText, falls back
			// to a count string whose resource is picked by the case TextUtils returns for
			// detailCount; the default case shares the D branch.
			GrammaticalCase grammaticalCase = TextUtils.getGrammaticalCaseToNumber(detailCount);
			Integer count = Integer.valueOf(detailCount);
			switch (grammaticalCase) {
				default:
				case D:
					detailsString = String.format(getContext().getString(R.string.scalesCountD), count);
					break;
				case M:
					detailsString = String.format(getContext().getString(R.string.scalesCountM), count);
					break;
				case B:
					detailsString = String.format(getContext().getString(R.string.scalesCountB), count);
					break;
			}

			tvDetails.setText(detailsString);
			tvDetails.setVisibility(View.VISIBLE);
		}

	}
}
