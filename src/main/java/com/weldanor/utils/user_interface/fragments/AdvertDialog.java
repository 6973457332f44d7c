/*
 * Shows a caller-supplied advert view in a full-screen dialog that has no title. displayAdvert
 * dismisses any dialog already shown under DIALOG_TAG and then shows a new one holding the view.
 * onCreateView places the view in llContent and wires the close button. The close button clears
 * the DISPLAY_ADERT flag in both the activity intent and the shared preferences before dismissing.
 * onDestroyView detaches the advert again.
 */
package com.weldanor.utils.user_interface.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.SharedPreferencesUtils;

import java.util.HashMap;

import pl.draralia.standardandscales.R;

public class AdvertDialog extends DialogFragment 
{
	public static final String DIALOG_TAG = AdvertDialog.class.getName();
	public LinearLayout llContent = null;
	/**
	 * The advert is held in a field, not in the arguments, so a dialog that the system recreates
	 * after a state restore has a null advert and shows only the close button.
	 */
	public View advert = null;

	public static void displayAdvert(FragmentManager fragmentManager, View advert)
	{
		AdvertDialog dialog = (AdvertDialog)fragmentManager.findFragmentByTag(AdvertDialog.DIALOG_TAG);
		if(dialog != null)
			dialog.dismiss();
		dialog = new AdvertDialog();
		dialog.advert = advert;
		dialog.show(fragmentManager, AdvertDialog.DIALOG_TAG);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setRetainInstance(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setBackgroundDrawableResource(R.color.advertDialogBackground);
		// Touches outside the dialog do not cancel it, so the close button or back is needed to
		// leave it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View root = inflater.inflate(R.layout.advert_view, container, false);
		ImageButton ibClose = root.findViewById(R.id.ibClose);
		ibClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				if(getActivity() != null)
					getActivity().getIntent().putExtra("DISPLAY_ADERT", false);
				SharedPreferencesUtils.setPreferencesBooleanValue(getActivity(), "DISPLAY_ADERT", false);
				dismiss();
			}
		});
		if(advert != null)
		{
			llContent = root.findViewById(R.id.llContent);
			// A WebView is made transparent so the dialog's background colour shows through, and
			// it is sized to its content.
			if(advert instanceof WebView)
			{
				((WebView)advert).setBackgroundColor(Color.TRANSPARENT);
				llContent.addView(advert, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			else
				llContent.addView(advert);
		}

		return root;
	}

	@Override
	public void onDestroyView()
	{
		Dialog mDialog = getDialog();
		if(mDialog != null && getRetainInstance()){
			mDialog.setDismissMessage(null);
			if(getActivity() != null)
				getActivity().getIntent().putExtra("DISPLAY_ADERT", false);
			SharedPreferencesUtils.setPreferencesBooleanValue(getActivity(), "DISPLAY_ADERT", false);
		}
		super.onDestroyView();
		// Emptying llContent after the view is destroyed detaches the advert, so displayAdvert can
		// pass the same view object to a new dialog without it already having a parent.
		if(llContent != null)
			llContent.removeAllViews();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try{
			// show throws IllegalStateException when the manager's state is already saved; here
			// that is reported and logged, and the dialog simply does not appear.
			super.show(manager, tag);
		}
		catch(IllegalStateException ise){
			HashMap<String, String> extras = new HashMap<>();
			extras.put("tag", tag);
			SentryUtils.logSentryDefaultError(
					getActivity(),
					ise,
					"Reklamy",
					"Błąd wyświetlania reklamy",
					extras);
			Log.d("ABSDIALOGFRAG", "Exception", ise);
		}
	}
}
