/*
 * Feeds a view pager with TopicFragment pages described by TabInfo entries, each pairing a
 * fragment class with its argument bundle. The constructor adds one empty column title and builds
 * one tab from it, passing a type value in the arguments. Pages made through instantiateItem are
 * remembered by position as weak references and handed back while still alive. destroyItem does
 * nothing, so pages stay attached.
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
import quq.missq.fragment.TopicFragment;

public class AdapterHomeDaily extends FragmentPagerAdapter {
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * Maps position to a weak fragment reference; once a reference is cleared, a new fragment is
	 * built for that position.
	 */
	private final SparseArray<WeakReference<TopicFragment>> mFragmentArray = new SparseArray<WeakReference<TopicFragment>>();

	/**
	 * Page titles; one tab is built per entry, and the only entry is an empty string.
	 */
	List<String> columns = new ArrayList<String>();
	private Context conxtext;

	public AdapterHomeDaily(FragmentManager fm, Activity activity) {
		super(fm);
		columns.add("");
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
	 * With one column, i is 0 and the tab gets INT_NEWEST as its type; any later index would get
	 * INT_HOST.
	 */
	public void addAllTab() {
		if (columns != null) {
			int length = columns.size();
			for (int i = 0; i < length; i++) {
				Bundle args = new Bundle();
				int type = StringConfig.INT_NEWEST;
				if (i == 0) {
					type = StringConfig.INT_NEWEST;
				} else {
					type = StringConfig.INT_HOST;
				}
				args.putInt("type", type);
				TabInfo info = new TabInfo(type + "",
						TopicFragment.class, args);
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
		WeakReference<TopicFragment> mWeakFragment = mFragmentArray
				.get(position);
		// Uses the cached fragment while it is alive; otherwise builds one from the tab's class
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
		TopicFragment fragment = null;
		WeakReference<TopicFragment> mWeakFragment = mFragmentArray
				.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			fragment = mWeakFragment.get();
		} else {
			// The base class finds or creates and attaches the page. It is cast to TopicFragment,
			// so every tab must use that class or a subclass.
			fragment = (TopicFragment) super.instantiateItem(container,
					position);
			mFragmentArray.put(position, new WeakReference<TopicFragment>(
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
			// A position past the title list throws, and the first, empty title is used instead.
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
