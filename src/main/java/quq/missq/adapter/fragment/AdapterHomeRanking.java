/*
 * Backs a ranking ViewPager with RankingFragment pages, one per entry in columns. The constructor
 * adds a single title from StringConfig and calls addAllTab, so there is one tab whose Bundle
 * carries type StringConfig.INT_HOST. instantiateItem returns a live fragment from a
 * weak-reference cache keyed by position, or takes the FragmentPagerAdapter result and caches it.
 * getItem creates a new fragment from the tab's class and Bundle when no live cached one exists.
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
import quq.missq.fragment.RankingFragment;

/**
 * 首页之排行
 */
public class AdapterHomeRanking extends FragmentPagerAdapter {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * Filled by instantiateItem; an entry stops matching once its fragment has been garbage
	 * collected.
	 */
	private final SparseArray<WeakReference<RankingFragment>> mFragmentArray = new SparseArray<WeakReference<RankingFragment>>();

	List<String> columns = new ArrayList<String>();

	private Context conxtext;

	public AdapterHomeRanking(FragmentManager fm, Activity activity) {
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

	/**
	 * Only appends; unlike the photo and subscription adapters, it does not call
	 * notifyDataSetChanged.
	 */
	public void addTab(Class<?> clss, Bundle args, String tag) {
		TabInfo info = new TabInfo(tag, clss, args);
		mTabs.add(info);
	}

	public void addAllTab() {
		if (columns != null) {
			int l = columns.size();
			for (int i = 0; i < l; i++) {
				Bundle args = new Bundle();
				int type = StringConfig.INT_HOST;

				// Only index 0 gets INT_HOST; INT_NEWEST is reached only when there is more than
				// one column.
				if (i == 0) {
					type = StringConfig.INT_HOST;

				} else {
					type = StringConfig.INT_NEWEST;
				}

				args.putInt("type", type);

				TabInfo info = new TabInfo(type + "", RankingFragment.class,
						args);

				mTabs.add(info);
			}
		}
	}

	public int getFragmentItem(Class<?> clazz) {
		int position = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tabInfo = mTabs.get(i);
			// Class identity match; every tab here is RankingFragment, so that class gives 0 and
			// any other gives -1.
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
		WeakReference<RankingFragment> mWeakFragment = mFragmentArray
				.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			fragment = mWeakFragment.get();
		} else {
			// Reached when nothing live is cached; the tab's stored class name and Bundle define
			// the new fragment.
			TabInfo tabInfo = mTabs.get(position);
			fragment = RankingFragment.instantiate(conxtext,
					tabInfo.clss.getName(), tabInfo.args);
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object ret;
		WeakReference<RankingFragment> mWeakFragment = mFragmentArray
				.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			ret = mWeakFragment.get();
		} else {
			ret = (RankingFragment) super.instantiateItem(container, position);
			// Cached only after the superclass has produced the fragment, so later calls for this
			// position reuse it while it stays reachable.
			mFragmentArray.put(position, new WeakReference<RankingFragment>(
					(RankingFragment) ret));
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
