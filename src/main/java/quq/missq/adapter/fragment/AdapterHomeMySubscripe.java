/*
 * Backs a ViewPager with MySubscribeFragment pages, one per entry in columns. The constructor adds
 * a single title from StringConfig and calls addAllTab, so the adapter starts with one tab whose
 * Bundle carries type StringConfig.INT_HOST. instantiateItem serves pages from a weak-reference
 * cache keyed by position, otherwise takes the FragmentPagerAdapter result and caches it. getItem
 * builds a new fragment from the tab's class and Bundle when the cache has no live entry.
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
import quq.missq.fragment.MySubscribeFragment;

/**
 * 首页我的订阅
 */

public class AdapterHomeMySubscripe extends FragmentPagerAdapter {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * Filled by instantiateItem; an entry stops matching once its fragment has been garbage
	 * collected.
	 */
	private final SparseArray<WeakReference<MySubscribeFragment>> mFragmentArray = new SparseArray<WeakReference<MySubscribeFragment>>();

	List<String> columns = new ArrayList<String>();

	private Context conxtext;

	public AdapterHomeMySubscripe(FragmentManager fm, Activity activity) {
		super(fm);

		columns.add(StringConfig.STRING_HOST);

		this.conxtext = activity;

		addAllTab();
	}

	final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		/**
		 * Only the class and Bundle are kept; the tag string is dropped.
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

		// Tells the pager the count changed so the appended tab shows up as a new page.
		notifyDataSetChanged();
	}

	public void addAllTab() {
		if (columns != null) {
			int l = columns.size();
			for (int i = 0; i < l; i++) {
				Bundle args = new Bundle();
				int type = StringConfig.INT_HOST;

				// Only index 0 gets INT_HOST; a later column would get INT_NEWEST, which the
				// single-column constructor never reaches.
				if (i == 0) {
					type = StringConfig.INT_HOST;

				} else {
					type = StringConfig.INT_NEWEST;

				}

				args.putInt("type", type);

				TabInfo info = new TabInfo(type + "",
						MySubscribeFragment.class, args);

				mTabs.add(info);
			}
		}
	}

	public int getFragmentItem(Class<?> clazz) {
		int position = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tabInfo = mTabs.get(i);
			// Class identity match; every tab here is MySubscribeFragment, so that class gives 0
			// and any other gives -1.
			if (tabInfo.clss == clazz) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getCount() {

		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment;
		WeakReference<MySubscribeFragment> mWeakFragment = mFragmentArray
				.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			fragment = mWeakFragment.get();
		} else {
			TabInfo tabInfo = mTabs.get(position);
			fragment = MySubscribeFragment.instantiate(conxtext,
					tabInfo.clss.getName(), tabInfo.args);
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object ret;
		WeakReference<MySubscribeFragment> mWeakFragment = mFragmentArray
				.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			ret = mWeakFragment.get();
		} else {
			ret = (MySubscribeFragment) super.instantiateItem(container,
					position);
			// Cached only after the superclass has produced the fragment, so later calls for this
			// position reuse it while it stays reachable.
			mFragmentArray.put(position, new WeakReference<MySubscribeFragment>(
					(MySubscribeFragment) ret));
		}

		return ret;
	}

	/**
	 * The superclass is not called, so pages are never detached from the FragmentManager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 页面不销毁
	}

	@Override
	public CharSequence getPageTitle(int position) {
		try {
			// With one title, any position other than 0 falls back to that title.
			return columns.get(position);
		} catch (Exception e) {
			return columns.get(0);
		}
	}

	@Override
	public Parcelable saveState() {
		// Returns no state, so the pager has nothing to restore for this adapter.
		return null;
	}
}
