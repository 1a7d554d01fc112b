/*
 * Gives a ViewPager four fixed pages. The constructor builds one instance of each fragment, and
 * getItem returns the same instance for a position every time. Position 0 is the node page, 1 the
 * actual-time page, 2 the setting page and 3 the history page. FragmentPagerAdapter only calls
 * getItem when the FragmentManager holds no fragment for that position yet.
 */
package cn.teltator.win.win_power.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.teltator.win.win_power.fragment.ActualTimeFragment;
import cn.teltator.win.win_power.fragment.HistoryFragment;
import cn.teltator.win.win_power.fragment.NodeFragment;
import cn.teltator.win.win_power.fragment.SettingFragment;

/**
 * 页面适配器
 *
 */

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the number of cases in getItem. A count above 4 would make getItem return null
     * for the extra positions.
     */
    private final int PAGER_COUNT = 4;
    private NodeFragment mNodeFragment = null;
    private ActualTimeFragment mActualTimeFragment = null;
    private SettingFragment mSettingFragment = null;
    private HistoryFragment mHistoryFragment = null;


    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mNodeFragment = new NodeFragment();
        mActualTimeFragment = new ActualTimeFragment();
        mSettingFragment = new SettingFragment();
        mHistoryFragment = new HistoryFragment();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates; the base class reuses a fragment already in the FragmentManager before
        // asking getItem.
        return super.instantiateItem(container, position);
    }

    /**
     * @param container viewpager
     * @param position  fragment位置
     * @param object    fragment
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        System.out.println("position Destory" + position);
        // The base FragmentPagerAdapter detaches the fragment rather than removing it, so it stays
        // in the FragmentManager and can be reattached later.
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {

        // Any position outside 0 to 3 leaves this null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = mNodeFragment;
                break;
            case 1:
                fragment = mActualTimeFragment;
                break;
            case 2:
                fragment = mSettingFragment;
                break;
            case 3:
                fragment = mHistoryFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }

}
