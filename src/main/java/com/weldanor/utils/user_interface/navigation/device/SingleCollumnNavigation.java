/*
 * Puts every fragment into the single main container, tagged with the name of its navigation
 * level, and finds fragments again through those tags to collect them or forward back presses.
 */
package com.weldanor.utils.user_interface.navigation.device;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldanor.utils.user_interface.BaseActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import pl.draralia.standardandscales.R;

public class SingleCollumnNavigation extends AbstractNavigation {

    public SingleCollumnNavigation(BaseActivity activity){
        super(activity);
    }

    @Override
    public void doNavigate(BaseFragment fragment, FragmentTransaction transaction, NavigationLevel level) {
        if(level != null){
            transaction.replace(R.id.content, fragment, level.toString());
        }else{
            // A null level is tagged as FIRST, so getFragments finds that fragment under the FIRST
            // level.
            transaction.replace(R.id.content, fragment, NavigationLevel.FIRST.toString());
        }
    }

    @Override
    public List<BaseFragment> getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();

        FragmentManager fragmentManage = context.getSupportFragmentManager();
        // Lookups follow the declaration order of NavigationLevel; a level with no fragment under
        // its tag is skipped.
        for (NavigationLevel level : NavigationLevel.values()) {
            BaseFragment fragment = (BaseFragment) fragmentManage.findFragmentByTag(level.toString());
            if (fragment != null) fragments.add(fragment);
        }

        return fragments;
    }

    @Override
    public void onBackPressed(){
        // Each fragment found by level tag receives the back press in turn.
        for(BaseFragment fragment : getFragments()){
            fragment.onBackPressed();
        }
    }
}
