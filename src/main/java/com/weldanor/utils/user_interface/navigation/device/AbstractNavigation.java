/*
 * Turns a request to show a fragment at a navigation level into a transaction on the activity's
 * support fragment manager, leaving the choice of container and visible sections to subclasses.
 * Back-stack entries are named from the activity class, the level and the fragment class, so
 * navigate can pop what was recorded at a level before adding again, and backToLevel can find an
 * entry by its level prefix alone. After each change hideInvisibleSections lets a subclass adjust
 * which sections show; by default it only logs.
 */
package com.weldanor.utils.user_interface.navigation.device;

import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldanor.utils.Utils;
import com.weldanor.utils.user_interface.BaseActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.BaseFragment;
import com.weldanor.utils.user_interface.interfaces.Navigable;

import pl.draralia.standardandscales.R;

public abstract class AbstractNavigation implements Navigable{

    // CLASS NAME
        public String CLASS_NAME;
        public static Navigable device;

    // ACTIVITY
        public BaseActivity context;

    // CONSTRUCTOR
        public AbstractNavigation(BaseActivity context){
            this.context = context;
            // Full activity class name, used as the log tag and as the prefix of every back-stack
            // name built here.
            this.CLASS_NAME = context.getClass().getName();
        }

    //==============
    // NAVIGATION
    //==============
        /**
         * Nawiguje do fragmentu o ustalonym levelu. Nadpisuje wszystko powyzej ustalanego levela.
         * @param fragment
         * @param level
         * @param addToBackStack
         */
        public final void navigate(BaseFragment fragment, NavigationLevel level, boolean addToBackStack) {
            Log.i(CLASS_NAME, String.format("Navigate Level %s:%s", level, fragment.getClass().getCanonicalName()));

            String stackTag = getBaskStackTag(level, fragment);
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            // Popping inclusively removes the entry with this name and every later one, so
            // returning to a level discards its earlier entry and all above it; for a FIRST or
            // null level the name is null, which empties the whole back stack, and an unknown name
            // pops nothing.
            fragmentManager.popBackStack(stackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            doNavigate(fragment, transaction, level);

            // FIRST is never put on the back stack, so it stays the base screen; a null level with
            // addToBackStack true is added under a null name.
            if(level != NavigationLevel.FIRST && addToBackStack) {
                transaction.addToBackStack(stackTag);
            }

            // Commits even after the activity state is saved, so a change made then can be lost on
            // restore.
            transaction.commitAllowingStateLoss();
            hideInvisibleSections(level);
        }

        public abstract void doNavigate(BaseFragment fragment, FragmentTransaction transaction, NavigationLevel level);

        /**
         * Cofa do podanont levelu
         * @param level
         */
        public void backToLevel(NavigationLevel level){
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            // The tag is that of the first entry recorded at this level, whatever fragment class
            // it holds. If no entry has this level, nothing is popped.
            String stackTag = getBaskStackTag(level, context.getActiveFragment());
            for (int i = 0; stackTag != null && i < fragmentManager.getBackStackEntryCount(); i++) {
                String name = fragmentManager.getBackStackEntryAt(i).getName();
                if (name != null && name.startsWith(stackTag.substring(0, stackTag.lastIndexOf(':') + 1))) {
                    stackTag = name;
                    break;
                }
            }

            // Pops the matched entry and everything after it; a null tag from a FIRST or null
            // level clears the whole back stack.
            fragmentManager.popBackStack(stackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (Utils.isTablet(context)) {
                hideInvisibleSections(level);
            }
        }

        // GET
            public Integer getMainFragmentId() {
                BaseFragment fragment = (BaseFragment) context.getSupportFragmentManager().findFragmentById(R.id.content);
                // Tab id of the fragment in the main container, or null when that container is
                // empty.
                return fragment != null ? fragment.tabId : null;
            }

        // BACK
            public void onBackPressed(){};

        public void hideInvisibleSections(NavigationLevel level){
            Log.i(getClass().getName(), "hideInvisibleSections works only with tablets");
        };

        public String getBaskStackTag(NavigationLevel level, BaseFragment fragment){
            if(level == NavigationLevel.FIRST || level == null){
                return null;
            }else{
                // Example: activity class a.Main, a level whose toString is L and fragment class
                // b.Detail give a.Main_L:b.Detail; backToLevel matches on a.Main_L: only.
                return CLASS_NAME.concat(String.format("_%s:%s", level.toString(), fragment.getClass().getName()));
            }
        }

        public int getMenuRendererContainerId(){
            return R.id.content;
        }

        public boolean visibleToUser(BaseFragment fragment){
            // True only when the fragment is added, not hidden, visible and not detached.
            return fragment.isAdded() && !fragment.isHidden() && fragment.isVisible() && fragment.isAdded() && !fragment.isDetached();
        }
}
