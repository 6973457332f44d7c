/*
 * A bar of five buttons that opens the app's main sections. A click maps each button to a fragment
 * handed to the Navigable listener at the first level, starts the about screen, or finishes the
 * host Activity, and the pressed button is disabled. The selected button's id is saved with the
 * parent state, and on restore that button is the only one left disabled. Fragments delivered
 * through the UpdateService callback are opened at the second level.
 */
package pl.draralia.standardandscales.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldanor.libdrwidgetseries.activities.AboutDrWidgetActivity;
import com.weldanor.utils.db.embeded.UpdateService;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.BaseFragment;
import com.weldanor.utils.user_interface.interfaces.Navigable;

import pl.draralia.standardandscales.R;
import pl.draralia.standardandscales.fragments.CategoriesFragment;
import pl.draralia.standardandscales.fragments.ElementsFragment;
import pl.draralia.standardandscales.fragments.FavouritiesFragment;

public class MenuView extends LinearLayout implements OnClickListener, UpdateService.Callback {

	public Navigable navigateListener = null;
	
	public Button bStandard;
	public Button bCategory;
	public Button bFav;
	public Button bInfo;
	public Button bQuit;
	
	public View selected = null;
	
	public MenuView(Context context) {
		super(context);
		inflate(context, R.layout.menu_view, this);
		bStandard = findViewById(R.id.bStandard);
		bStandard.setOnClickListener(this);
		bCategory = findViewById(R.id.bCategory);
		bCategory.setOnClickListener(this);
		bFav = findViewById(R.id.bFav);
		bFav.setOnClickListener(this);
		bInfo = findViewById(R.id.bInfo);
		bInfo.setOnClickListener(this);
		bQuit = findViewById(R.id.bQuit);
		bQuit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		BaseFragment fragment = null;
		// All buttons are enabled again first, so that only the button pressed now ends up
		// disabled.
		resetNavigationBar();
		selected = v;
		int buttonId = v.getId();
		if(buttonId == R.id.bStandard){
			fragment = new ElementsFragment();
		}else if(buttonId == R.id.bCategory){
			fragment = new CategoriesFragment();
		}else if(buttonId == R.id.bFav){
			fragment = new FavouritiesFragment();
		}else if(buttonId == R.id.bInfo){
			getContext().startActivity(new Intent(getContext(), AboutDrWidgetActivity.class));
		}else if(buttonId == R.id.bQuit){
			if(navigateListener instanceof Activity)
				((Activity)navigateListener).finish();
		}else{
			// Only the five wired buttons are expected, so any other view id throws.
			throw new RuntimeException("Unknown option !!!");
		}
		
		if(fragment != null){
			// The fragment keeps the id of the button that opened it in tabId. After a navigate
			// the bar is reset and selected is cleared, so no selection is saved. With no
			// listener, selected keeps the button.
			fragment.tabId = v.getId();
			if(navigateListener != null){
				navigateListener.navigate(fragment, NavigationLevel.FIRST, true);
				resetNavigationBar();
				selected = null;
			}
		}
		// This runs after every branch, so the clicked button ends up disabled even after the
		// navigation branch enabled all of them.
		v.setEnabled(false);
	}

	public final void resetNavigationBar() {
		bStandard.setEnabled(true);
		bCategory.setEnabled(true);
		bFav.setEnabled(true);
		bInfo.setEnabled(true);
		bQuit.setEnabled(true);
	}

	public void setNavigateListener(Navigable navigateListener) {
		this.navigateListener = navigateListener;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {

		// A state that is not a Bundle is ignored, and the parent's part is not restored either.
		if(state instanceof Bundle){
			Bundle inState = (Bundle)state;
			super.onRestoreInstanceState(inState.getParcelable("parent"));
			
			// The key is written only when a button was selected, so a missing key reads as -1 and
			// means no selection.
			int selectedId = inState.getInt("selectedButton", -1);
			if(selectedId == -1){
				selected = null;
			}else{
				selected = findViewById(selectedId);
			}
			View savedView = selected;
			resetNavigationBar();
			selected = savedView;
			if (selected!=null)
				selected.setEnabled(false);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcel = super.onSaveInstanceState();
		Bundle outState = new Bundle();
		if(selected != null)
			outState.putInt("selectedButton", selected.getId());
		outState.putParcelable("parent", parcel);
		return outState;
	}

	@Override
	public void callback(Object parcel) {
		// The parcel must be a BaseFragment or the cast throws, and the buttons are left as they
		// are.
		BaseFragment fragment = (BaseFragment)parcel;
		if(navigateListener != null)
			navigateListener.navigate(fragment, NavigationLevel.SECOND, true);
	}
	
}
