/*
 * Serves a list of fragments as pager pages, giving every page the same notice icon. Only the
 * two-argument constructor sets the list. With the one-argument constructor, getCount and getItem
 * throw a NullPointerException.
 */
package com.tencent.tmgp.kof.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gm99.qh.R;
import com.prirotor.hunter.update.view.IconPagerAdapter;

import java.util.List;

public class NoticeFragmentPagerAdapter extends FragmentPagerAdapter implements
        IconPagerAdapter {
    private List<Fragment> fragmentList;

    public NoticeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public NoticeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        this(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // With an empty list getCount returns 0, so the pager asks for no pages; an empty
        // DefaultFragment is returned if one is requested anyway.
        return fragmentList.size() == 0 ? new DefaultFragment() : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.notice_icon_selector;
    }

    public static class DefaultFragment extends Fragment {

    }
}
