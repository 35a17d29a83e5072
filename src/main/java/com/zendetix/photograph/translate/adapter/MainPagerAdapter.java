/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager: the page count is the list size, and
 * each position returns the fragment stored at that index.
 */
package com.zendetix.photograph.translate.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zendetix.photograph.translate.base2.BaseFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;


    /**
     * A null list is replaced by an empty one, so getCount gives 0 instead of throwing; a non-null
     * list is kept by reference, not copied.
     */
    public MainPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if(this.fragments==null){
            this.fragments=new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    //标题不是必须的
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }


}
