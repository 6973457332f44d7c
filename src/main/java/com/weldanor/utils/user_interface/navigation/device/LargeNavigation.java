/*
 * Lays fragments out over up to three side-by-side containers, choosing the target container from
 * the navigation level and showing or hiding containers to match. type selects one of two layouts:
 * in one, level two and above hides the first column; in the other, columns two and three sit
 * inside a shared container shown from level one. When no level is given, the level is inferred as
 * the number of fragments in the three containers that are visible to the user, minus one. Each
 * visibility pass records in contentId the container the menu renderer should use and asks the
 * activity to rebuild its options menu.
 */
package com.weldanor.utils.user_interface.navigation.device;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.weldanor.utils.user_interface.BaseActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.draralia.standardandscales.R;

public class LargeNavigation extends AbstractNavigation {

    // 0 = large layout with three columns, otherwise xlarge layout with a shared container for columns 2 and 3
    public final int type;

    /**
     * Rewritten on every visibility pass and returned by getMenuRendererContainerId.
     */
    public int contentId = R.id.content;

    public LargeNavigation(BaseActivity activity, int type){
        super(activity);
        this.type = type;
    }

    @Override
    public int getMenuRendererContainerId() {
        return contentId;
    }

    @Override
    public void doNavigate(BaseFragment fragment, FragmentTransaction transaction, NavigationLevel level) {

        int currentLevelForNavigation = 0;
        boolean withFullScreen = level == null ? false : level.isWithFullScreen();
        if(level == null) {
            for(BaseFragment fr : (ArrayList<BaseFragment>) getFragments()){
                if(visibleToUser(fr)){
                    currentLevelForNavigation++;
                }
            }
            // Minus one turns a count into a zero-based level: two visible fragments give level 1
            // and route to content2, while none gives -1 and routes to content.
            currentLevelForNavigation--;
        }else currentLevelForNavigation = level.getLevel();

        // A full-screen level always goes to content; otherwise level 1 goes to content2 and level
        // 2 or more to content3.
        int contentLayoutToNavigate = currentLevelForNavigation >= 1 && !withFullScreen ? R.id.content2 : R.id.content;
        contentLayoutToNavigate = currentLevelForNavigation >= 2 && !withFullScreen? R.id.content3 : contentLayoutToNavigate;

        // navigate
        hideInvisibleSections(level);

        transaction.replace(contentLayoutToNavigate, fragment, null);
    }

    @Override
    public List getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();

        // Containers are checked in column order, so the list runs from the first column onward
        // and skips empty ones.
        for (Integer contentId : Arrays.asList(R.id.content, R.id.content2, R.id.content3)) {
            BaseFragment fragment = (BaseFragment) context.getSupportFragmentManager().findFragmentById(contentId);
            if (fragment != null) fragments.add(fragment);
        }

        return fragments;
    }

    @Override
    public void hideInvisibleSections(NavigationLevel level){
        if(type == 0){
            hideInvisibleSectionsLarge(level);
        }else{
            hideInvisibleSectionsXLarge(level);
        }
    }

    private void hideInvisibleSectionsLarge(NavigationLevel level){

        int currentLevelForNavigation = 0;
        boolean withFullScreen = false;
        if(level == null) {
            for(BaseFragment fr : (ArrayList<BaseFragment>) getFragments()){
                if(visibleToUser(fr)){
                    currentLevelForNavigation++;
                }
            }
            currentLevelForNavigation--;
        }else {
            currentLevelForNavigation = level.getLevel();
            withFullScreen = level.isWithFullScreen();
        }

        ViewGroup content = context.findViewById(R.id.content);
        ViewGroup content2 = context.findViewById(R.id.content2);
        ViewGroup content3 = context.findViewById(R.id.content3);
        // Reset on each pass so the menu falls back to the first column unless the level-2 case
        // below moves it.
        contentId = R.id.content;
        // From level 2 the first column is hidden and columns two and three are shown; the menu
        // then moves to content2, but only if content3 exists in this layout.
        if(currentLevelForNavigation >= 2 && !withFullScreen){
            if(content != null)content.setVisibility(View.GONE);
            if(content2 != null)content2.setVisibility(View.VISIBLE);
            if(content3 != null) {
                content3.setVisibility(View.VISIBLE);
                contentId = R.id.content2;
            }
        }else if(currentLevelForNavigation >= 1 && !withFullScreen){
            if(content != null) content.setVisibility(View.VISIBLE);
            if(content2 != null) content2.setVisibility(View.VISIBLE);
            if(content3 != null) content3.setVisibility(View.GONE);
        }else{
            if(content != null) content.setVisibility(View.VISIBLE);
            if(content2 != null) content2.setVisibility(View.GONE);
            if(content3 != null) content3.setVisibility(View.GONE);
        }

        // Rebuilds the options menu, since the container the menu renders into may have just
        // changed.
        context.supportInvalidateOptionsMenu();
    }

    private void hideInvisibleSectionsXLarge(NavigationLevel level){

        int currentLevelForNavigation = 0;
        boolean withFullScreen = false;
        if(level == null) {
            for(BaseFragment fr : (ArrayList<BaseFragment>) getFragments()){
                if(visibleToUser(fr)){
                    currentLevelForNavigation++;
                }
            }
            currentLevelForNavigation--;
        }else {
            currentLevelForNavigation = level.getLevel();
            withFullScreen = level.isWithFullScreen();
        }

        View content2 = context.findViewById(R.id.content2);
        View container = context.findViewById(R.id.content_2and3_container);
        contentId = R.id.content;
        // Level 1 or more shows the shared container and content2; the menu moves to the shared
        // container only when content2 exists.
        if(currentLevelForNavigation >= 1 && !withFullScreen){
            if(container != null) container.setVisibility(View.VISIBLE);
            if(content2 != null) {
                content2.setVisibility(View.VISIBLE);
                contentId = R.id.content_2and3_container;
            }
        }else{
            if(content2 != null) content2.setVisibility(View.GONE);
            if(container != null) container.setVisibility(View.GONE);
        }

        View content3 = context.findViewById(R.id.content3);
        // content3 is set apart from the shared container and shown only from level 2 when the
        // level is not full screen.
        if(currentLevelForNavigation >= 2 && content3 != null && !withFullScreen){
            content3.setVisibility(View.VISIBLE);
        }else if(content3 != null){
            content3.setVisibility(View.GONE);
        }

        context.supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed(){
        // Every fragment found in the three containers gets the back press, in column order,
        // whether visible or not.
        for(int containerId : Arrays.asList(R.id.content, R.id.content2, R.id.content3)) {
            BaseFragment fragment = (BaseFragment) context.getSupportFragmentManager().findFragmentById(containerId);
            if(fragment != null)fragment.onBackPressed();
        }
    }
}
