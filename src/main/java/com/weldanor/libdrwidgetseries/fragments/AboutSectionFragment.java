/*
 * Shows the about screen: app name and version, database version date, refund date and, for ICD9,
 * extra text, plus buttons whose visibility depends on the running application. onClick routes the
 * buttons: description and help go to onUnknownButtonListener, update runs directly, rating opens
 * a dialog, and the rest build a fragment handed to onButtonsListener for navigation. onCreateView
 * registers versionObserver on the static version observable and onDestroyView removes it; both
 * the observer and onResume call updateFieldsAfterDbUpdate to refresh the date fields. Logo
 * changes bracket the fragment's visible time: swapped in onCreate and onResume, restored in
 * onPause.
 */
package com.weldanor.libdrwidgetseries.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weldanor.utils.AppUtils;
import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.VersionUtils;
import com.weldanor.utils.db.UpdateUtils.Application;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.embeded.UpdateService;
import com.weldanor.utils.rate.RateUtils;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.fragments.AboutFragment;
import com.weldanor.utils.user_interface.fragments.BaseFragment;
import com.weldanor.utils.user_interface.fragments.ExplainsFragment;
import com.weldanor.utils.user_interface.fragments.SimpleViewFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import pl.draralia.standardandscales.R;

public class AboutSectionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled in onCreateView and read by updateFieldsAfterDbUpdate, which skips them while they
     * are still null.
     */
    public TextView dbText;
    public TextView refText;
    /**
     * Receives bDescr and bHelp clicks, which this fragment does not handle itself; left null,
     * those clicks do nothing.
     */
    public View.OnClickListener onUnknownButtonListener = null;
    /**
     * Receives every fragment built in onClick so the host can navigate to it.
     */
    public UpdateService.Callback<BaseFragment> onButtonsListener = null;
    public final Observer versionObserver = new VersionObserverForSettings();
    /**
     * Per application, the button ids that onActivityCreated switches to visible; an application
     * with no entry gets none switched. For example ICD10 reveals bDoUpdate and bExplains, EWUS
     * only bHelp.
     */
    public static final Map<Application, List<Integer>> availableButtonsMapping = new EnumMap<>(Application.class);
    static {
        availableButtonsMapping.put(Application.DRUG_BASE_POLPHARMA, Arrays.asList(R.id.bDescr, R.id.bDoUpdate, R.id.bExplains));
        availableButtonsMapping.put(Application.ICD10, Arrays.asList(R.id.bDoUpdate, R.id.bExplains));
        availableButtonsMapping.put(Application.INTERACT, Collections.singletonList(R.id.bDoUpdate));
        availableButtonsMapping.put(Application.MED_CALC, Arrays.asList(R.id.bDoUpdate, R.id.bExplains));
        availableButtonsMapping.put(Application.STANDARD_AND_SCALES, Collections.singletonList(R.id.bDoUpdate));
        availableButtonsMapping.put(Application.EWUS, Collections.singletonList(R.id.bHelp));
        availableButtonsMapping.put(Application.ICD9, Collections.singletonList(R.id.bDoUpdate));
        availableButtonsMapping.put(Application.LEP, Collections.singletonList(R.id.bDoUpdate));
        availableButtonsMapping.put(Application.PES, Collections.singletonList(R.id.bDoUpdate));
        availableButtonsMapping.put(Application.ANTIBIOTICS, Collections.singletonList(R.id.bDoUpdate));
    }


    public AboutSectionFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView can supply the buttons to reveal.
        Application app = Application.fromContext(getActivity());
        List<Integer> visibleButtons = availableButtonsMapping.get(app);
        View fragmentView = getView();
        if (visibleButtons != null && fragmentView != null) {
            for (Integer id : visibleButtons) {
                View view = fragmentView.findViewById(id);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        BaseFragment fragment = null;
        Bundle b;

        // Every id wired in onCreateView has a case, so the default branch only sees views given
        // this listener from elsewhere; it reports the id to Sentry and then throws.
        int id = v.getId();
        switch(id) {
            case R.id.bDescr:
            case R.id.bHelp:
                if (onUnknownButtonListener != null)
                    onUnknownButtonListener.onClick(v);
                break;
            case R.id.bDoUpdate:
                Utils.doUpdate(getActivity());
                break;
            case R.id.bInfo:
                fragment = new SimpleViewFragment();
                // Each SimpleViewFragment screen is chosen by the layout id stored under VIEW_KEY.
                b = new Bundle();
                fragment.setArguments(b);
                b.putInt("VIEW_KEY", R.layout.l_information_drwidget);
                break;
            case R.id.bLicense:
                fragment = new SimpleViewFragment();
                b = new Bundle();
                fragment.setArguments(b);
                b.putInt("VIEW_KEY", R.layout.l_licence_drwidget);
                break;
            case R.id.bExplains:
                fragment = new ExplainsFragment();
                b = new Bundle();
                fragment.setArguments(b);
                b.putInt("VIEW_KEY", R.layout.f_explains);
                break;
            case R.id.bAbout:
                DataBase db = DataBase.getInstance(getActivity());

                // ICD9 passes an empty extra text here; this section already shows ICD9's extra
                // text in its own view.
                if (AppUtils.isApp(getActivity(), Application.ICD9))
                    fragment = AboutFragment.newInstance(db.getVersion(getActivity()), db.getRefundDate(getActivity()), "");
                else
                    fragment = AboutFragment.newInstance(db.getVersion(getActivity()), db.getRefundDate(getActivity()), db.getExtraText(getActivity()));
                break;
            case R.id.bRate:
                AppCompatActivity activity = (AppCompatActivity) getActivity();

                RateUtils.showRateDialog(activity, activity.getString(R.string.app_name));
                break;
            case R.id.bRecommended:
                fragment = new RecommendedFragment();
                break;
            default:
                Map<String, String> data = new HashMap<>();

                data.put("Brak elementu o id ", String.valueOf(id));
                SentryUtils.logSentryDefaultError(getActivity(), "Brak pozycji o podanym id", "Brak elementu", "Brak elementu o podanym id", data);
                throw new IllegalArgumentException(String.format(Utils.PL, "Unknown operation id=%d", id));
        }
        // Update, description, help and rate leave fragment null, so only the screen-building
        // buttons reach the host.
        if (fragment != null && onButtonsListener != null)
            onButtonsListener.callback(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every application except the Dr100 patient, GABINET_PACJENT and DR_100 variants shows
        // the pusty logo while this section is open.
        if (getActivity() != null && !AppUtils.isDr100Pacjent(getActivity())
                && !AppUtils.isApp(getActivity(), Application.GABINET_PACJENT)
                && !AppUtils.isApp(getActivity(), Application.DR_100))
            ((NavigateActivity) getActivity()).changeLogo(R.drawable.pusty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String version;
        DataBase db;
        View view = inflater.inflate(R.layout.f_about_drwidget_section_new, container, false);
        TextView appName = view.findViewById(R.id.appNameAndVersion);

        dbText = view.findViewById(R.id.dbText);
        refText = view.findViewById(R.id.refText);

        TextView extraTextView = view.findViewById(R.id.extraText);

        //apka
        version = AppUtils.getAppVersion(getActivity());
        appName.setText(String.format("%s %s", getString(R.string.app_name), version));

        db = DataBase.getInstance(getActivity());
        //baza
        dbText.setText(db.getVersionDateAsString(getActivity()));

        // A new observable replaces the static one on every view creation, so observers added to
        // the previous instance are no longer reached through this field; onDestroyView removes
        // versionObserver from whichever instance the field holds then.
        VersionUtils.versionObservable = new VersionUtils.VersionObservableForSettings();
        VersionUtils.versionObservable.addObserver(versionObserver);
        //refundacja
        if (Application.fromContext(getActivity()).hasRefund) {
            refText.setText(db.getRefundDate(getActivity()));
        } else {
            TextView refTitle;

            refTitle = view.findViewById(R.id.refTitle);
            refText.setVisibility(View.GONE);
            refTitle.setVisibility(View.GONE);
        }
        //ICD9 dodatkowy tekst
        if (AppUtils.isApp(getActivity(), Application.ICD9)) {
            String extraText = db.getExtraText(getActivity());

            // A null extra text leaves the view with its layout default.
            if (extraText != null) {
                extraTextView.setText(extraText);
            }
        }

        // Each of these ids has a case in onClick; the ones listed in availableButtonsMapping are
        // revealed by onActivityCreated.
        view.findViewById(R.id.bDescr).setOnClickListener(this);
        view.findViewById(R.id.bHelp).setOnClickListener(this);
        view.findViewById(R.id.bDoUpdate).setOnClickListener(this);
        view.findViewById(R.id.bInfo).setOnClickListener(this);
        view.findViewById(R.id.bLicense).setOnClickListener(this);
        view.findViewById(R.id.bExplains).setOnClickListener(this);
        view.findViewById(R.id.bAbout).setOnClickListener(this);
        view.findViewById(R.id.bRate).setOnClickListener(this);
        view.findViewById(R.id.bRecommended).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The static observable would otherwise keep this fragment after its view is gone.
        VersionUtils.versionObservable.deleteObserver(versionObserver);
        super.onDestroyView();
    }

    public void onPause() {
        super.onPause();
        // Restores the dr_widget logo for every application, including those that never had it
        // swapped.
        if (getActivity() != null)
            ((NavigateActivity) getActivity()).changeLogo(R.drawable.dr_widget);
    }

    @Override
    public void onResume() {
        // Repeats the swap from onCreate because onPause restores the dr_widget logo each time the
        // fragment leaves the foreground.
        if (getActivity() != null && !AppUtils.isDr100Pacjent(getActivity())
                && !AppUtils.isApp(getActivity(), Application.GABINET_PACJENT)
                && !AppUtils.isApp(getActivity(), Application.DR_100))
            ((NavigateActivity) getActivity()).changeLogo(R.drawable.pusty);
        super.onResume();
        // Refreshes the dates so changes made while the fragment was paused are shown.
        updateFieldsAfterDbUpdate();
        if (((NavigateActivity) getActivity()).getSupportActionBar() != null)
            if (!Utils.isTablet(getActivity()) || AppUtils.isNormyISkale(getActivity()))
                ((NavigateActivity) getActivity()).showNavigationAsArrow(true);
    }

    /**
     * Ignores the observable and payload and just refreshes the date fields; as an inner class it
     * keeps this fragment reachable while registered.
     */
    public class VersionObserverForSettings implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            updateFieldsAfterDbUpdate();
        }
    }

    /**
     * Reads both values from the shared DataBase on each call, so it reflects the latest update;
     * refText is set even when hidden for applications without refunds.
     */
    public void updateFieldsAfterDbUpdate() {
        DataBase db = DataBase.getInstance(getActivity());
        if (dbText != null)
            dbText.setText(db.getVersionDateAsString(getActivity()));

        String refund;

        refund = db.getRefundDate(getActivity());
        if (refText != null)
            refText.setText(refund);

    }
}
