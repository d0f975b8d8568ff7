/*
 * Supplies the main screen's two fragment pages: home at position 0 and me at every other
 * position.
 */
package com.veldefen.smart.heatpump.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldefen.smart.heatpump.view.fragment.main.VeldefenHomePageFragment;
import com.veldefen.smart.heatpump.view.fragment.main.VeldefenMePageFragment;

/**
 * The main screen's two pages: 0 home, 1 me.
 */
public class VeldefenMainPagePagerAdapter extends FragmentPagerAdapter {

    public VeldefenMainPagePagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is attached yet for the position,
        // so each call builds a new instance.
        return position == 0 ? new VeldefenHomePageFragment() : new VeldefenMePageFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
