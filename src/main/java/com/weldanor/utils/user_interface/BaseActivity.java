/*
 * Serves as the base for the app's activities. It wraps every content view in an advert layout
 * with a toolbar, keeps a progress fragment, and builds small and full-screen adverts from
 * database banners or from HTML fetched over the network. onCreate switches to the Utils.PL locale
 * unless translation is enabled, may ask for the user type, and may show the full-screen advert
 * dialog. onResume, back navigation and dialog dismissal refresh the small advert strip through
 * ActivityRunnable on the UI thread. Loader callbacks and OnProgressListener drive progress
 * through the shared startAction and stopAction runnables. Activity launches are delayed on
 * handler and use a scene transition, with a plain launch as fallback.
 */
package com.weldanor.utils.user_interface;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.weldanor.utils.AppSeries;
import com.weldanor.utils.AppUtils;
import com.weldanor.utils.EnumUnboxingUtility;
import com.weldanor.utils.GraphicUtils;
import com.weldanor.utils.SharedPreferencesUtils;
import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.Utils;
import com.weldanor.utils.api.HtmlAdverts;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.db.embeded.DB;
import com.weldanor.utils.db.model.Banner;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.AdvertDialog;
import com.weldanor.utils.user_interface.fragments.BaseFragment;
import com.weldanor.utils.user_interface.fragments.FragmentDialogUtil;
import com.weldanor.utils.user_interface.navigation.OnAdvertFilter;
import com.weldanor.utils.user_interface.navigation.device.AbstractNavigation;
import com.weldanor.utils.user_interface.navigation.device.SingleCollumnNavigation;
import com.weldanor.utils.user_interface.progress_indicator.OnProgressListener;
import com.weldanor.utils.user_interface.progress_indicator.ProgressFragment;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;

/**
 * Podstawowa activity używana dla aplikacji. Ma możliwości wyświetlania loadera i wyświetalnia reklam oraz nawigacji pomiędzy elementami aplikacji
 * (activity i fragmentami).
 *
 * @param <T> Obiekt wynikowy dla loadera.
 * @see NavigateActivity
 */
public abstract class BaseActivity<T> extends AppCompatActivity implements OnProgressListener, OnAdvertFilter,
        DialogInterface.OnDismissListener, LoaderManager.LoaderCallbacks<T> {

    /**
     * Created together with the activity, so it posts to the looper of the thread that constructs
     * it. The delayed launches in startActivity and startActivityForResult run on it.
     */
    public final Handler handler = new Handler();
    public String activityTheme = "NORMAL";
    /**
     * Set by setContent and null until the first setContentView call. ActivityRunnable checks for
     * null before toggling progress.
     */
    public ProgressFragment progressFragment = null;
    /**
     * Cached HTML advert code for the full-screen and small sizes. Null or empty makes
     * advertFromBitmap fetch it again.
     */
    public String htmlAdvertLinkBig, htmlAdvertLinkSmall;
    /**
     * Ids 1 and 2 select the show and hide branches of ActivityRunnable. The same two instances
     * are reused for every progress change.
     */
    public final Runnable startAction = new ActivityRunnable(this, 1), stopAction = new ActivityRunnable(this, 2);

    /**
     * Both are read from intent extras in onCreate. They stay false when the intent has no extras,
     * even though ASK_IF_IS_A_DOCTOR defaults to true when extras exist.
     */
    public boolean askBeforeClose = false;
    public boolean askIfIsADoctor = false;

    /**
     * Found in setContent. LogoLayoutListener hides it whenever it is laid out narrower than tall.
     */
    public ImageView logo;
    /**
     * For MY_DR, keeps the toolbar's original navigation icon, which setContent removes from the
     * toolbar.
     */
    public Drawable navIcon;
    public Toolbar toolbar;
    public View toolbarShadow;

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, because ActivityRunnable reads the stored user type afresh each
        // time.
        setSmallAdvert();

        if (!(this instanceof NavigateActivity)) {
            TrackingApplication.trackScreen(this, this);
        }
    }

    @Override
    public void onBackPressed() {

        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

        // The prompt appears only when the fragment back stack is empty. While entries remain,
        // back pops them without asking.
        if (backStackEntryCount == 0 && askBeforeClose) {

            AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(this);
            // Yes finishes the activity. No only dismisses the dialog through the shared
            // CancelClickListener.
            confirmDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> finish());
            confirmDialogBuilder.setNegativeButton(R.string.no, CancelClickListener.INSTANCE);
            confirmDialogBuilder.setMessage(getString(R.string.exit)).setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.ic_launcher);

            FragmentDialogUtil.ConvertedDialog confirmDialog = new FragmentDialogUtil.ConvertedDialog();
            confirmDialog.builder = confirmDialogBuilder;
            confirmDialog.show(getSupportFragmentManager(), FragmentDialogUtil.class.getName());

        } else {

            // The navigateBack hook runs and the small advert is refreshed before the dispatcher
            // performs the actual back step.
            navigateBack();
            this.setSmallAdvert();
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public void onBaseFragmentResume() {
    }

    public void changeLogo(int icon) {
        if (logo != null) {
            logo.setImageResource(icon);
        }
    }

    /**
     * This does nothing in this class; any navigation comes from a subclass override, as with
     * navigateBack.
     */
    public void navigate(BaseFragment fragment, NavigationLevel navigationLevel) {
    }

    public void navigateBack() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        boolean displayAdvert = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing TRANSLATED key and a stored false both lead to Utils.PL. Only a stored true
        // keeps the device locale.
        if (!prefs.contains("TRANSLATED") || !prefs.getBoolean("TRANSLATED", false)) {
            Locale.setDefault(Utils.PL);
            Configuration config = getResources().getConfiguration();
            config.setLocale(Utils.PL);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setIcon(R.drawable.dr_widget);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (extras != null) {
            askBeforeClose = extras.getBoolean("ASK_BEFORE_CLOSE", false);
            askIfIsADoctor = extras.getBoolean("ASK_IF_IS_A_DOCTOR", true);
            displayAdvert = extras.getBoolean("DISPLAY_ADERT", false);
            // Both the intent flag and the DISPLAY_ADERT preference must be true. For example,
            // intent true with preference false shows no advert.
            displayAdvert = displayAdvert && SharedPreferencesUtils.getPreferencesBooleanValue(this, "DISPLAY_ADERT", false);
        }

        // On recreation the user-type dialog is not offered again, but the full-screen advert may
        // be shown again.
        if (savedInstanceState != null) {

            if (displayAdvert) {
                View advert = this.getFullScreenAdvert();
                if (advert != null) {
                    AdvertDialog.displayAdvert(getSupportFragmentManager(), advert);
                }
            }

        } else {

            if (askIfIsADoctor) {

                String storedUserType = PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("userType", null);

                // The dialog opens only when no user type is stored and no dialog with its tag
                // already exists, so it never appears twice.
                boolean hasUserType = StringUtils.isNotBlank(storedUserType);

                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment prevUserDialog = fragmentManager.findFragmentByTag(FragmentDialogUtil.UserDialog.TAG);

                if (!hasUserType && prevUserDialog == null) {
                    FragmentDialogUtil.UserDialog userDialog = new FragmentDialogUtil.UserDialog();
                    userDialog.show(fragmentManager, FragmentDialogUtil.UserDialog.TAG);
                }
            }

            // When the user dialog has just been shown, no user type is stored.
            // getFullScreenAdvert then returns null, so no advert competes with that dialog.
            if (displayAdvert) {
                View advert = this.getFullScreenAdvert();
                if (advert != null) {
                    AdvertDialog.displayAdvert(getSupportFragmentManager(), advert);
                }
            }

        }
    }

    public void setSmallAdvert() {
        // A new id-0 runnable is created for each call; the work happens on the UI thread.
        this.runOnUiThread(new ActivityRunnable(this, 0));
    }

    public void setProgressVisible(boolean progressVisible) {
        if (progressVisible) {
            this.runOnUiThread(this.startAction);
        } else {
            this.runOnUiThread(this.stopAction);
        }
    }

    public BaseFragment getActiveFragment() {

        FragmentManager fragmentManager = this.getSupportFragmentManager();

        // On multi-column tablet layouts, a fragment in content whose tag ends in FULL_SCREEN
        // wins, then content3, then content2. Otherwise, or when none of these is present, the
        // fragment in content is returned. Each fragment found must be a BaseFragment or the cast
        // throws.
        if (Utils.isTablet(this) && !(AbstractNavigation.device instanceof SingleCollumnNavigation)) {
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.content);
            if (fragment != null && fragment.getTag() != null && fragment.getTag().endsWith("FULL_SCREEN")) {
                return fragment;
            }

            fragment = (BaseFragment) fragmentManager.findFragmentById(com.weldanor.utils.R.id.content3);
            if (fragment != null) {
                return fragment;
            }

            fragment = (BaseFragment) fragmentManager.findFragmentById(com.weldanor.utils.R.id.content2);
            if (fragment != null) {
                return fragment;
            }
        }
        return (BaseFragment) fragmentManager.findFragmentById(R.id.content);
    }

    @Override
    public void setContentView(View view) {
        // Every setContentView form ends in setContent, which places the view inside the advert
        // layout.
        this.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.setContent(view);
        // The params are dropped, and the view is added with the container's defaults.
        Log.w(BaseActivity.class.getName(), "Does not support LayoutParams");
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating with a null root leaves the layout_ attributes of the layout's root
            // unapplied, because the view has no parent while it is built.
            this.setContent(inflater.inflate(layoutResID, null, false));
        }
    }

    //----------------------------------------------------------------------------------------------
    //----------- HTML ADVERTS -----------------------------------------------------------------------

    public View getSmallAdvert() {
        // Supplies no small advert in this class. ActivityRunnable then uses its built-in image
        // unless a subclass returns a view.
        return null;
    }

    public View getFullScreenAdvert() {

        Bundle extras = getIntent().getExtras();
        // ADVERT_ON defaults to true, but an intent with no extras gives no advert.
        // BaseActivity.startActivity sets the flag to false, so an activity launched that way
        // returns null here.
        boolean displayAdvert = extras != null && extras.getBoolean("ADVERT_ON", true);
        View advert = null;

        if (displayAdvert) {
            String storedUserType = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("userType", "");
            // Only stored user type "1" gets any advert. The switch below then picks the banner
            // keys by the ordinal of the user type.
            if (storedUserType.equals("1")) {

                Banner random;

                DB db = DB.getInstance(this);

                boolean hasGif = false;

                // Each key yields three candidates: one with a gid, one with a URL and one with
                // only an image. Every trio goes to getRandomBanner.
                Banner banner = null, bannerUrl = null, bannerBitmap = null,
                        gif = null, gifUrl = null, gifBitmap = null;

                // ordinal of the user type stored in preferences
                int userType = EnumUnboxingUtility.ordinal(
                        SharedPreferencesUtils.getUserType(this));
                switch (userType) {
                    case 1: // doctor
                        // Only this branch fills the gif candidates, so the others leave hasGif
                        // false.
                        hasGif = true;
                        banner = db.createBigAdvertWithGid(this, "doctor_big_banner", false);
                        bannerUrl = db.createBigAdvertWithUrl(this, "doctor_big_banner", false);
                        bannerBitmap = db.createBigAdvertWithOnlyImage(this, "doctor_big_banner", false);
                        gif = db.createBigAdvertWithGid(this, "doctor_big_gif", true);
                        gifUrl = db.createBigAdvertWithUrl(this, "doctor_big_gif", true);
                        gifBitmap = db.createBigAdvertWithOnlyImage(this, "doctor_big_gif", true);
                        break;

                    case 2: // patient
                        banner = db.createBigAdvertWithGid(this, "patient_big_banner", false);
                        bannerUrl = db.createBigAdvertWithUrl(this, "patient_big_banner", false);
                        bannerBitmap = db.createBigAdvertWithOnlyImage(this, "patient_big_banner", false);
                        break;

                    default:
                        banner = db.createBigAdvertWithGid(this, "big_banner", false);
                        bannerUrl = db.createBigAdvertWithUrl(this, "big_banner", false);
                        bannerBitmap = db.createBigAdvertWithOnlyImage(this, "big_banner", false);
                }

                // Example: a doctor with no gif rows gets the banner pool. With both kinds
                // present, DB.random.nextInt(2) gives an even choice between the banner pool and
                // the gif pool.
                if (hasGif) {
                    Log.d("GIF_ADVERT", "enabled");

                    if (gif == null && gifUrl == null && gifBitmap == null) {
                        Log.d("GIF_ADVERT", "no gif");
                        random = db.getRandomBanner(banner, bannerUrl, bannerBitmap, "big_banner");
                    } else if (banner == null && bannerUrl == null && bannerBitmap == null) {
                        Log.d("GIF_ADVERT", "only gif");
                        random = db.getRandomBanner(gif, gifUrl, gifBitmap, "big_banner");
                    } else {
                        Log.d("GIF_ADVERT", "gif i no gif");
                        if (DB.random.nextInt(2) == 0) {
                            random = db.getRandomBanner(banner, bannerUrl, bannerBitmap, "big_banner");
                        } else {
                            random = db.getRandomBanner(gif, gifUrl, gifBitmap, "big_banner");
                        }
                    }
                } else {
                    random = db.getRandomBanner(banner, bannerUrl, bannerBitmap, "big_banner");
                }
                // random may be null; advertFromBitmap then returns null, and a network advert may follow.
                advert = this.advertFromBitmap(random, true);
            }
        }

        return advert;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public View advertFromBitmap(Banner banner, boolean isFullScreen) {

        View view = null;

        // Example: a null banner while offline gives null, and a gif banner renders even offline.
        // A non-gif banner while offline goes straight to the database image. Online,
        // DR_WIDGET-series apps other than GABINET get the HTML advert; other apps get the
        // database image, or null when banner is null.
        if (banner != null || Utils.isNetworkAvailable(this)) {

            if (banner == null || banner.gif || Utils.isNetworkAvailable(this)) {

                if (banner != null && banner.gif) {

                    WebViewLollipopFixed webView = new WebViewLollipopFixed(this);
                    view = webView;
                    webView.setWebChromeClient(new WebChromeClient());
                    // Replacing the 100% width with auto lets the gif keep its own width instead
                    // of stretching across the WebView.
                    webView.loadData(banner.gifHtml.replace("width: 100%", "width: auto"),
                            "text/html; charset=utf-8", "utf-8");
                    webView.setOnClickListener(new AdvertClickListener(this, banner, isFullScreen));

                } else if (UpdateUtils.Application.fromContext(this).appSeries == AppSeries.DR_WIDGET &&
                        UpdateUtils.Application.fromContext(this) != UpdateUtils.Application.GABINET) {

                    WebViewLollipopFixed webView = new WebViewLollipopFixed(this);
                    view = webView;
                    webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    // JavaScript plus wide-viewport overview mode let the HTML advert scale to fit
                    // the WebView.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);

                    // The HTML code is cached separately per size, so once it has arrived no call
                    // for that size makes a network request.
                    String code = isFullScreen ? this.htmlAdvertLinkBig : this.htmlAdvertLinkSmall;

                    // An empty cache starts a fetch. For example, a full-screen request in calcmed
                    // appends ?type=big_banner&kind=Android&app=calcmed to the base URL.
                    if (code == null || code.isEmpty()) {
                        // ADVERT_URL points runs and tests at another advert endpoint.
                        String link = String.format(PreferenceManager.getDefaultSharedPreferences(this).getString("ADVERT_URL",
                                "https://api.adserver.example/drwidget/banner.php") + "?type=%s&kind=%s&app=%s",
                                "##BANNER##", "##KIND##", "##APP##")
                                .replace("##BANNER##", isFullScreen ? "big_banner" : "banner")
                                .replace("##KIND##", "Android")
                                .replace("##APP##", AppUtils.isCalcMed(this) ? "calcmed" :
                                        UpdateUtils.Application.fromContext(this).appForLinks);

                        // HtmlAdverts fetches the code off the main thread, which is not held up
                        // meanwhile.
                        new HtmlAdverts(this, webView, isFullScreen) {
                            @Override
                            public void onPostExecute(Object object) {
                                super.onPostExecute(object);
                                String fetched = (String) object;
                                // Nothing is cached when the fetch yields null or empty text or
                                // the activity is gone, so the next call tries again.
                                if (fetched == null || fetched.isEmpty() || isDestroyed()) {
                                    return;
                                }
                                // The fetched code is cached for later calls, and the advert is
                                // built again from it in place of the database one; a closed
                                // full-screen advert is not shown again.
                                if (isFullScreen) {
                                    htmlAdvertLinkBig = fetched;
                                    // The cache is now filled, so this call takes the cached
                                    // branch and loads the code into a new WebView.
                                    View advert = advertFromBitmap(banner, true);
                                    if (advert != null && SharedPreferencesUtils.getPreferencesBooleanValue(BaseActivity.this, "DISPLAY_ADERT", false)) {
                                        AdvertDialog.displayAdvert(getSupportFragmentManager(), advert);
                                    }
                                } else {
                                    htmlAdvertLinkSmall = fetched;
                                    // The small slot is rebuilt through ActivityRunnable on the UI
                                    // thread.
                                    setSmallAdvert();
                                }
                            }
                        }.execute(link);

                        // Until then the database advert is shown. Can be null when banner is null
                        // or has no bitmap.
                        view = this.createAdvertFromDb(banner, isFullScreen);
                    } else {
                        // Turns the cached code into the page for this size. The null base URL
                        // makes the WebView treat the page as about:blank.
                        String htmlCode = GraphicUtils.calculateHtmlAdvertsLink(this, code, isFullScreen);
                        Log.d("HTML_ADVERT_LINK", htmlCode);
                        webView.loadDataWithBaseURL(null, htmlCode, "text/html", "utf-8", null);
                    }

                } else if (banner != null) {
                    view = createAdvertFromDb(banner, isFullScreen);
                }
            } else {
                view = createAdvertFromDb(banner, isFullScreen);
            }
        }

        return view;
    }

    public final ImageView createAdvertFromDb(Banner banner, boolean isFullScreen) {

        // Stays null when the banner or its bitmap is missing, so callers must handle a null view.
        ImageView advertImage = null;

        if (banner != null && banner.banner != null) {
            advertImage = new ImageView(this);
            advertImage.setImageBitmap(banner.banner);
            advertImage.setAdjustViewBounds(true);
            advertImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            advertImage.setOnClickListener(new AdvertClickListener(this, banner, isFullScreen));
        }

        return advertImage;
    }

    public View advertFromBitmap(Banner banner) {
        return this.advertFromBitmap(banner, false);
    }

    //----------------------------------------------------------------------------------------------
    //----------- DIALOGS METHODS --------------------------------------------------------------------

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores the small advert after any dialog that reports its dismissal here.
        setSmallAdvert();
    }

    //----------------------------------------------------------------------------------------------
    //----------- LOADER METHODS ---------------------------------------------------------------------

    @Override
    public void onStartAction() {
        // Uses the same runnables as setProgressVisible, so both routes toggle one progress
        // fragment.
        this.runOnUiThread(this.startAction);
    }

    @Override
    public void onFinishAction() {
        this.runOnUiThread(this.stopAction);
    }

    @Override
    public final Loader<T> onCreateLoader(int id, Bundle args) {
        // Shows progress and then hides it at once through onLoadFinished; null is returned as the
        // loader.
        this.setProgressVisible(true);
        this.onLoadFinished(null, null);
        return null;
    }

    public final void onLoadFinished(Loader<T> loader, T data) {
        this.setProgressVisible(false);
    }

    public final void onLoaderReset(Loader<T> loader) {
        // Progress is shown before the loader is reset.
        this.setProgressVisible(true);
        loader.reset();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loader id 0 is requested on every start; initLoader reuses an existing loader with that
        // id instead of creating another.
        this.getLoaderManager().initLoader(0, null, this);
    }

    //----------------------------------------------------------------------------------------------
    //----------- METHODS ----------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes through onBackPressed, so it also follows askBeforeClose. Every item is
        // reported as handled, so no other handler sees it.
        if (item.getItemId() == android.R.id.home) {

            BaseActivity.this.onBackPressed();

        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void startActivity(final Intent intent) {
        if (intent != null && this.handler != null) {
            // The launch waits 200 ms on handler. ADVERT_ON false keeps a BaseActivity target from
            // showing its full-screen advert. The two-argument startActivity is not overridden
            // here, so this does not loop back into this method.
            this.handler.postDelayed(() -> {
                try {
                    intent.putExtra("ADVERT_ON", false);
                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(BaseActivity.this);
                    try {
                        // A null options object or any failure falls back to a plain launch
                        // through the superclass.
                        if (activityOptions != null) {
                            BaseActivity.this.startActivity(intent, activityOptions.toBundle());
                        } else {
                            BaseActivity.super.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseActivity.super.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 200);
        }
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (intent != null && this.handler != null) {
            this.handler.postDelayed(() -> {
                try {
                    // Unlike startActivity, this waits 100 ms and does not set ADVERT_ON. A null
                    // options object throws on toBundle and is caught by the plain fallback.
                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(BaseActivity.this);
                    try {
                        BaseActivity.super.startActivityForResult(intent, requestCode, activityOptions.toBundle());
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseActivity.super.startActivityForResult(intent, requestCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);
        }
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    public void setContent(View view) {

        // Each call inflates advert_layout afresh, replacing the whole window content; the given
        // view then goes into flAdvertContent.
        super.setContentView(R.layout.advert_layout);

        this.toolbar = findViewById(R.id.my_awesome_toolbar);
        this.toolbarShadow = findViewById(R.id.toolbar_shadow);

        if (AppUtils.isApp(this, UpdateUtils.Application.MY_DR)) {
            if (toolbar != null) {
                // Only the first non-null icon is kept, so later calls, which find no icon after
                // its removal, do not overwrite navIcon.
                if (navIcon == null && toolbar.getNavigationIcon() != null) {
                    navIcon = toolbar.getNavigationIcon();
                }
                toolbar.setNavigationIcon(null);
            }
        }

        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(View.GONE);
        }

        if (toolbar != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both values are in pixels.
                toolbar.setElevation(30);
                toolbar.setTranslationZ(30);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                toolbar.onRtlPropertiesChanged(toolbar.getLayoutDirection());
            }
            this.getDelegate().setSupportActionBar(toolbar);

            logo = toolbar.findViewById(R.id.toolbar_logo);
            if (logo != null) {
                // The logo is a new view after each inflate, so each view receives one listener.
                logo.addOnLayoutChangeListener(new LogoLayoutListener(this));
            }
        }

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setLogo(R.drawable.dr_widget);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayUseLogoEnabled(false);
        }

        FrameLayout contentView = findViewById(R.id.flAdvertContent);
        if (contentView != null) {
            contentView.addView(view);
        }

        // The fragment is looked up by tag first, so one restored after recreation is reused
        // instead of a second being added. It sits over the whole window content.
        this.progressFragment = (ProgressFragment) this.getSupportFragmentManager().findFragmentByTag("PROGRESS_TAG");
        if (this.progressFragment == null) {
            this.progressFragment = new ProgressFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(android.R.id.content, this.progressFragment, "PROGRESS_TAG");
            transaction.commit();
        }
    }
}
