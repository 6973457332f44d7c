/*
 * A checkable list row that shows a text, a rank, an optional description and a Checkable widget.
 * A click on the row toggles its checked state and then tells an optional external listener. Each
 * change of checked state restyles the children and the background.
 */
package pl.draralia.standardandscales.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.draralia.standardandscales.R;

public class ElementItem extends ListItemView implements OnClickListener {

	public TextView tvText;
	public TextView tvDescr;
	public TextView tvRank;
	public Checkable sChecked;
	public LinearLayout itemElementLayout;
	public OnClickListener onClickListener = null;
	
	/**
	 * ListItemView's constructor calls the overridden inflate, so the children are bound before
	 * this body runs. The row registers itself as the real click handler, and the
	 * setOnClickListener override keeps that handler from being replaced.
	 */
	public ElementItem(Context context) {
		super(context);
		super.setOnClickListener(this);
	}
	         
	// Children are not restored separately; only this view's own state is kept.
	@Override
	public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
	
	/**
	 * Only this view's own Bundle, holding the checked flag, is stored. The children get their
	 * look back when restore calls setChecked.
	 */
	@Override
	public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }
	
	@Override
	public void inflate(Context context) {
		inflate(context, R.layout.element_item_view, this);
		tvText = findViewById(R.id.tvText);
		tvRank = findViewById(R.id.tvRank);
		tvDescr = findViewById(R.id.tvDescr);
		sChecked = (Checkable)findViewById(R.id.sChecked);
		itemElementLayout = findViewById(R.id.itemElementLayout);
	}

	@Override
	public void onClick(View v) {
		// The row toggles before it notifies, so the external listener reads the new state and
		// receives the row as its view.
		toggle();
		if(onClickListener!=null)
			onClickListener.onClick(this);
	}

	@Override
	public void setChecked(boolean checked) {
	    // The children are updated on every call, even when the flag is unchanged; the superclass
	    // call stores the flag and refreshes the drawable state only when it changes.
	    setCheckedBackground(checked);
		sChecked.setChecked(checked);
		tvText.setEnabled(checked);
		tvRank.setEnabled(checked);
		tvDescr.setEnabled(checked);
		super.setChecked(checked);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}

	public void setDescription(String detail) {
		// An empty detail hides the description, and a null detail throws here.
		if(detail.isEmpty()){
			tvDescr.setVisibility(View.GONE);
		}else{
			tvDescr.setText(detail);
			tvDescr.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void setText(String text) {
		tvText.setText(text);
	}

	/**
	 * The rank is shown whenever a value is set, and nothing in this class hides it again.
	 */
	public void setRankValue(int entry) {
		tvRank.setText(String.valueOf(entry));
		tvRank.setVisibility(View.VISIBLE);
	}
	
	private void setCheckedBackground(boolean checked){
	    if(itemElementLayout == null)
	        return;
	    if(checked){
	        itemElementLayout.setBackgroundResource(R.color.checked_item_color);
	    }else{
	        itemElementLayout.setBackgroundResource(android.R.color.transparent);
	    }
	    
	}

}
