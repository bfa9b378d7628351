/*
 * Supplies a view pager with a fixed ten pages, each a fresh HSKLevelCheckFragment built from its
 * position 0 to 9. The state pager may destroy pages and call getItem again to re-create them.
 */
package com.teldavio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldavio.views.fragment.HSKLevelCheckFragment;

public class HSKLevelCheckAdapter extends FragmentStatePagerAdapter {

    public HSKLevelCheckAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HSKLevelCheckFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 10;
    }

}
