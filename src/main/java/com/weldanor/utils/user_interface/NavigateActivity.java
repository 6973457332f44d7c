/*
 * Acts as the base activity that hosts content fragments in one fixed layout with an optional
 * navigation drawer, passing navigation calls to one shared navigation object chosen by screen
 * size and app settings. onCreate applies the font-size theme, sets the layout, picks or rebinds
 * that navigation object, shows the start fragment, and schedules a repeating update service.
 * Navigation, fragment lists, activity results and option menus are forwarded to that object or to
 * the fragment in its menu container. The static AbstractNavigation.device is shared between
 * activities, so onCreate and onResume point it back at the current activity each time.
 */
package com.weldanor.utils.user_interface;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.weldanor.utils.AppUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.embeded.UpdateService;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.BaseFragment;
import com.weldanor.utils.user_interface.interfaces.Navigable;
import com.weldanor.utils.user_interface.navigation.device.AbstractNavigation;
import com.weldanor.utils.user_interface.navigation.device.LargeNavigation;
import com.weldanor.utils.user_interface.navigation.device.SingleCollumnNavigation;

import java.util.List;

import pl.draralia.standardandscales.R;

/**main*/
public abstract class NavigateActivity extends BaseActivity implements Navigable, UpdateService.OnUpdateListener {
    public Navigable navigateListener = null;
    public NavigationDrawerFragment navigationDrawerFragment = null;
    public View menuView;
    public boolean navigationAsArrow = false;


    @Override
    public void backToLevel(NavigationLevel level) {
        navigateListener.backToLevel(level);
        // Shows the sections for one level above the target: null gives the first entry of
        // levelMapping, level 0 keeps the level itself, and any other level N takes entry N-1 from
        // the full-screen or normal mapping, matching the level's withFullScreen flag.
        navigateListener.hideInvisibleSections(level == null ? NavigationLevel.levelMapping.get(0) : (level.level != 0 ? (level.withFullScreen ? NavigationLevel.levelFullScreenMapping.get(level.level - 1) : NavigationLevel.levelMapping.get(level.level - 1)) : level));


    }

    public void closeMenu() {
        if (navigationDrawerFragment != null) {
            final DrawerLayout drawerLayout = navigationDrawerFragment.mDrawerLayout;
            // The drawer fields exist only when setContentView found a drawer fragment for a
            // non-null menu view, so each one is checked before closing.
            if (drawerLayout != null && drawerLayout.isDrawerOpen(navigationDrawerFragment.mFragmentContainerView))
                navigationDrawerFragment.mDrawerLayout.closeDrawer(Gravity.START);
        }
    }



    public NavigationLevel getCurrentLevel(boolean skipCurrent) {

        // Example: three back-stack entries give level 3, or 2 when skipCurrent is true. A content
        // fragment whose tag contains "FULL" makes the lookup use the full-screen mapping.
        int level = this.getSupportFragmentManager().getBackStackEntryCount() - (skipCurrent ? 1:0);
        final BaseFragment contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        final boolean fullScreen = contentFragment != null && contentFragment.getTag()!= null && contentFragment.getTag().contains("FULL");


        NavigationLevel navigationLevel = fullScreen ?NavigationLevel.levelFullScreenMapping.get(level) : NavigationLevel.levelMapping.get(level);
        // The lookup can give null, so the level is logged only when one is found; callers such as
        // onBackPressed check for null.
        if(navigationLevel != null)
            Log.d("NAVIGATION_LEVEL", navigationLevel.name());
        return navigationLevel;
    }

    @Override
    public void hideInvisibleSections(NavigationLevel level) {
        navigateListener.hideInvisibleSections(level);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView to take effect. The chosen key is kept in
        // activityTheme so that onResume can detect a later change; any unknown value falls back
        // to AppTheme.
        String activityTheme_cur = PreferenceManager.getDefaultSharedPreferences(this).getString("font_size", "NORMAL");
        this.activityTheme = activityTheme_cur;
        if (activityTheme_cur != null) {


            switch (activityTheme_cur) {
                case "NORMAL":
                    setTheme(R.style.AppTheme);
                    break;
                case "BIG":
                    setTheme(R.style.AppBigFontTheme);
                    break;
                case "LARGE":
                    setTheme(R.style.AppLargeFontTheme);
                    break;
                default:
                    setTheme(R.style.AppTheme);
                    break;
            }
        }

        setContentView(R.layout.activity_main_activity);



        final int navigationColumnCount = UpdateUtils.Application.fromContext(this).navigationColumnCount;
        final int screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        // The navigation object is built only once and reused by later activities. Example: a
        // column count of 2 on a large screen gives LargeNavigation(this, 0); a count of 3 on an
        // extra-large screen reaches the switch and gives LargeNavigation(this, 1); any count
        // other than 1 on a normal screen gives SingleCollumnNavigation.
        if (AbstractNavigation.device== null) {
            if (navigationColumnCount == 1) {
                AbstractNavigation.device  = new SingleCollumnNavigation(this);
            } else if (navigationColumnCount == 2 && (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)){
                AbstractNavigation.device  = new LargeNavigation(this, 0);

            } else {
                switch (screenSize) {
                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                        AbstractNavigation.device = new LargeNavigation(this, 0);
                        break;
                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                        AbstractNavigation.device = new LargeNavigation(this, 1);
                        break;
                    default:
                        AbstractNavigation.device = new SingleCollumnNavigation(this);
                        break;
                }

            }
            AbstractNavigation.device.hideInvisibleSections(null);
        }else {
            // A reused navigation object still refers to the activity that created it, so its
            // context and class name are replaced with this activity's.
            final AbstractNavigation navigation = (AbstractNavigation) AbstractNavigation.device;
            navigation.context = this;
            navigation.CLASS_NAME = getClass().getName();

        }
        navigateListener =AbstractNavigation.device;
        navigateListener.hideInvisibleSections(getCurrentLevel(false));


        // A recreated activity keeps its content fragment, so the start fragment is added only
        // when the content container is empty.
        if ((BaseFragment)getSupportFragmentManager().findFragmentById(R.id.content)== null) {

            final BaseFragment fragment = getStartFragment();
            if (fragment != null)
                navigate(fragment,NavigationLevel.FIRST);
        }


        if (savedInstanceState == null) {
            // uruchomienie cyklicznego UpdateService

            Log.d("UPDATE_SERVICE", "Uruchomiono UpdateService");

            final AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The PendingIntent is kept in Utils.updateService so that onDestroy can cancel the
            // same alarm later.
            Utils.updateService = PendingIntent.getService(this, 0, new Intent(this, UpdateService.class), PendingIntent.FLAG_MUTABLE);
            if (am != null) {
                // First run is immediate, then every 10 * 60 * 1000 = 600000 ms (ten minutes) of
                // elapsed time, waking the device if needed.
                am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                        10 * 60 * 1000L, Utils.updateService);
            }
            // Registering this activity lets the service call onUpdate, which returns the database
            // update task.
            UpdateService.onUpdateListener= this;
        }



    }


    /**
     * Navigate do następnego fragmentu z domyślnym przejściem poziomem
     *
     * @param fragment
     * @param navigationLevel
     */

    @Override
    public void navigate(BaseFragment fragment, NavigationLevel navigationLevel) {
        hideKeyboard();
        // Before delegating, each fragment gets this activity as its onAdvertFilter, the keyboard
        // is hidden and the drawer is closed; this two-argument form always passes
        // forwardDirection as true.
        fragment.onAdvertFilter = this ;
        this.navigateListener.navigate(fragment, navigationLevel, true);
        closeMenu();
    }

    /**
     * Navigate next fragment<br>
     *
     * @param fragment   fragment do wyświetlenia
     * @param navigationLevel 	Type of navigation
     * @param forwardDirection 	kierunek przejścia przekazywany do nawigacji
     */
    @Override
    public void navigate(BaseFragment fragment, NavigationLevel navigationLevel, boolean forwardDirection) {
        hideKeyboard();
        fragment.onAdvertFilter = this ;
        this.navigateListener.navigate(fragment, navigationLevel, forwardDirection);
        closeMenu();
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    public abstract View getMenuView(final LayoutInflater layoutInflater, final ViewGroup container,boolean attachToRoot);
    public abstract BaseFragment getStartFragment();


    @Override
    public void navigateBack() {
        this.navigateListener.onBackPressed();

    }



    /**
     * Pobiera fragmenty z nawigacji
     */
    @Override
    public List<BaseFragment> getFragments(){
        return navigateListener.getFragments();
    }

    @Override
    public Integer getMainFragmentId(){
        return navigateListener.getMainFragmentId();
    }

    @Override
    public int getMenuRendererContainerId(){
        return navigateListener.getMenuRendererContainerId();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final List<BaseFragment> fragments = this.getFragments();
        // Every fragment held by the navigation object gets the result, not only the visible one,
        // and the activity's own handling runs afterwards.
        for (final BaseFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        //zatrzymanie Service
        Log.d("UPDATE_SERVICE", "Zatrzymano UpdateService");
        // The alarm is cancelled only when the activity finishes. A recreated activity keeps it,
        // since onCreate schedules it only when savedInstanceState is null.
        if(Utils.updateService != null && isFinishing()){


            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if(am != null){
                am.cancel(Utils.updateService);
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In arrow mode the home button acts as back. Otherwise it toggles the drawer when a menu
        // view and toggle exist; every other item goes first to the fragment in the menu
        // container.
        if(item.getItemId() == android.R.id.home && navigationAsArrow){
            onBackPressed();
            return true;
        }
        if (navigationDrawerFragment != null && item.getItemId() == android.R.id.home && this.menuView != null) {
            final ActionBarDrawerToggle drawerToggle = navigationDrawerFragment.mDrawerToggle;
            if (drawerToggle != null) {
                drawerToggle.onOptionsItemSelected(item);
                return true;
            }
        }
        final Fragment fragment = navigateListener != null ? this.getSupportFragmentManager().findFragmentById(this.navigateListener.getMenuRendererContainerId()) : null;
        // The content fragment gets the item first; one it does not handle goes to super.
        if (fragment != null && fragment.onOptionsItemSelected(item))
            return true;
        else
            super.onOptionsItemSelected(item);

        // True is returned even when neither the fragment nor super handled the item.
        return true;
    }

    @Override
    public void onBackPressed() {
            // super pops the back stack first, so the level computed here is the one now showing;
            // full-screen levels leave the menu sections unchanged.
            super.onBackPressed();

            // aktualizowanie menu
            if (getCurrentLevel(false) != null && !getCurrentLevel(false).withFullScreen) {

                final NavigationLevel currentLevel = getCurrentLevel(false);
                navigateListener.hideInvisibleSections(currentLevel);

            }
    }



    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

        // Only a layout resource is accepted; both View variants end in the exception below.
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        throw new IllegalArgumentException(getString(R.string.notSupportCustomLayout));
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is set before the check, so a rejected layout is already in place when the
        // exception is thrown.
        super.setContentView(layoutResID);
        if (layoutResID != (R.layout.activity_main_activity)&& !AppUtils.isApp(this, UpdateUtils.Application.CENY_LEKOW)) {
            throw new IllegalArgumentException(getString(R.string.notSupportCustomLayout));
        }
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call asks the subclass for a new menu view; when it gives null, the drawer fragment
        // is not looked up and navigationDrawerFragment keeps its earlier value.
        this.menuView =  getMenuView(layoutInflater,null,false);
        if (menuView != null) {
            this.navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            if (this.navigationDrawerFragment != null) {
                Log.i("menu", "set view");
                // menuView is never null at this point, so showMenu becomes true.
                this.navigationDrawerFragment.showMenu = menuView != null;
                this.navigationDrawerFragment.menuView = menuView;
                this.navigationDrawerFragment.bgResource = R.color.menu_bg;
                if (this.navigationDrawerFragment.mDrawerContent != null) {
                    // Earlier drawer contents are removed so the new menu view is the only child.
                    this.navigationDrawerFragment.mDrawerContent.removeAllViews();
                    if (menuView != null)
                        this.navigationDrawerFragment.mDrawerContent.addView(menuView);
                    this.navigationDrawerFragment.mDrawerContent.setBackgroundResource(R.color.menu_bg);
                }

            }

        }

    }

    @Override
    public void onResume() {

        super.onResume();
        final String activityTheme_cur = PreferenceManager.getDefaultSharedPreferences(this).getString("font_size", "NORMAL");
        // The navigation object is shared, so another activity may have taken it over while this
        // one was paused.
        final AbstractNavigation navigation = (AbstractNavigation) navigateListener;
        navigation.context = this;
        navigation.CLASS_NAME = getClass().getName();
        // A font size changed elsewhere restarts this activity with its original intent, which
        // lets onCreate apply the new theme.
        if (activityTheme_cur != null && !activityTheme_cur.equals(this.activityTheme)) {
            final Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean onCreateOptionsMenu = super.onCreateOptionsMenu(menu);
        if(navigateListener == null)
            return onCreateOptionsMenu;
        // The fragment in the navigation object's menu container adds its own items after the
        // activity's.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(this.navigateListener.getMenuRendererContainerId());
        if (fragment != null) {
            fragment.onCreateOptionsMenu(menu,getMenuInflater());
        }
        return onCreateOptionsMenu;
    }

    @Override
    public Runnable onUpdate() {
        return DataBase.update(this);
    }

    public void showNavigationAsArrow(boolean display) {
        // Arrow mode turns off the drawer icon and shows the up arrow; turning it off brings the
        // drawer icon back but leaves the up-arrow setting of the action bar as it is.
        if(display){
            if(navigationDrawerFragment != null && navigationDrawerFragment.mDrawerToggle != null)
                navigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
            if(getSupportActionBar()!= null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.navigationAsArrow = true;
        }else {
            if(navigationDrawerFragment != null && navigationDrawerFragment.mDrawerToggle != null)
                navigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
            this.navigationAsArrow = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean navigation = false;
        // klawisz menu otwiera lub zamyka szufladę nawigacji
        if(navigationDrawerFragment != null && keyCode == KeyEvent.KEYCODE_MENU && navigationDrawerFragment.mDrawerLayout != null) {
            // The hardware menu key toggles the drawer and is consumed; other keys, or any key
            // when there is no drawer, go to super.
            if (navigationDrawerFragment.mDrawerLayout.isDrawerOpen(navigationDrawerFragment.mFragmentContainerView))
                navigationDrawerFragment.mDrawerLayout.closeDrawer(Gravity.START);
            else
                navigationDrawerFragment.mDrawerLayout.openDrawer(Gravity.START);
            navigation = true;
        }
        if(!navigation ){
            return super.onKeyDown(keyCode, event);
        }
        return true;

    }

}
