/*
 * Gives a ViewPager its fragment pages and tab titles. setData must run before the pager asks for
 * the count, because the fragment list stays null until then. Each call appends the same three
 * titles again.
 */
package quq.missq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import quq.missq.config.StringConfig;

public class ListFragmentAdapter extends FragmentPagerAdapter {
	List<String> myTitle = new ArrayList<String>();
	ArrayList<Fragment> fragments;

	public ListFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	public void setData(ArrayList<Fragment> fragments ){
		 this.fragments = fragments;
		 myTitle.add(new String(StringConfig.STRING_HOME_MISS_YUAN));
		 myTitle.add(new String(StringConfig.STRING_HOME_HERS));
		 myTitle.add(new String(StringConfig.STRING_HOME_SUB));
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Does not call the superclass, so a page's fragment is not detached when it leaves the pager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Titles are looked up by page position, so a fourth fragment would fall back on a
		// repeated title.
		return myTitle.get(position);
	}

}
