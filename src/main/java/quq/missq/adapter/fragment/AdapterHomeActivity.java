/*
 * Feeds a view pager with fragment pages described by TabInfo entries, each pairing a fragment
 * class with its argument bundle. The constructor adds one column title and builds one
 * HomeActivityFragment tab from it, passing a type value in the arguments. Pages made through
 * instantiateItem are remembered by position as weak references, so later calls hand back a live
 * fragment instead of building another. destroyItem does nothing, so pages stay attached.
 */
package quq.missq.adapter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import quq.missq.config.StringConfig;
import quq.missq.fragment.HomeActivityFragment;

public class AdapterHomeActivity extends FragmentPagerAdapter {
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * Maps position to a weak fragment reference; a cleared reference is treated like a missing
	 * one, and a new fragment is made.
	 */
	private final SparseArray<WeakReference<HomeActivityFragment>> mFragmentArray = new SparseArray<WeakReference<HomeActivityFragment>>();

	/**
	 * Page titles; addAllTab makes one tab per entry, so this list sets the tab count.
	 */
	List<String> columns = new ArrayList<String>();
	private Context conxtext;

	public AdapterHomeActivity(FragmentManager fm, Activity activity) {
		super(fm);
		columns.add(StringConfig.STRING_HOST);
		conxtext = activity;
		addAllTab();
	}

	final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		/**
		 * Only the class and arguments are kept; the tag is not stored.
		 */
		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

	public TabInfo getTabInfo(int position) {
		return mTabs.get(position);
	}

	public void addTab(Class<?> clss, Bundle args, String tag) {
		TabInfo info = new TabInfo(tag, clss, args);
		mTabs.add(info);
	}

	/**
	 * With one column, i is 0 and the tab gets INT_HOST as its type; any later index would get
	 * INT_NEWEST.
	 */
	public void addAllTab() {
		if (columns != null) {
			int length = columns.size();
			for (int i = 0; i < length; i++) {
				Bundle args = new Bundle();
				int type = StringConfig.INT_HOST;
				if (i == 0) {
					type = StringConfig.INT_HOST;
				} else {
					type = StringConfig.INT_NEWEST;
				}
				args.putInt("type", type);
				TabInfo info = new TabInfo(type+"", HomeActivityFragment.class,
						args);
				mTabs.add(info);
			}
		}
	}

	/**
	 * Returns the index of the first tab whose class is exactly clazz, or -1 when none matches.
	 */
	public int getFragmentItem(Class<?> clazz) {
		int index = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tabInfo = mTabs.get(i);
			if (tabInfo.clss == clazz) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		WeakReference<HomeActivityFragment> mWeakFragment = mFragmentArray
				.get(position);
		// Reuses a fragment still held by the cache; otherwise builds one from the tab's class
		// name and bundle.
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			fragment = mWeakFragment.get();
		} else {
			TabInfo info = mTabs.get(position);
			fragment = Fragment.instantiate(conxtext, info.clss.getName(),
					info.args);
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HomeActivityFragment fragment = null;
		WeakReference<HomeActivityFragment> mWeakFragment = mFragmentArray
				.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			fragment = mWeakFragment.get();
		} else {
			// The base class finds or creates the page and attaches it. The result is cast to
			// HomeActivityFragment, so every tab must use that class or a subclass.
			fragment = (HomeActivityFragment) super.instantiateItem(container,
					position);
			mFragmentArray.put(position, new WeakReference<HomeActivityFragment>(
					fragment));
		}
		return fragment;
	}

	/**
	 * Leaves each page's fragment attached instead of detaching it, so cached pages stay in place.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence pageTitle;
		try {
			// A position past the title list throws, and the first title is used instead; with one
			// title, position 1 also gets that title.
			pageTitle = columns.get(position);
		} catch (Exception e) {
			pageTitle = columns.get(0);
		}
		return pageTitle;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
