/*
 * Supplies a ViewPager with two topic pages, each a HomeHotTopicFragment built from its own
 * argument Bundle. The constructor fills columns with the tab titles and then calls addAllTab,
 * which adds one TabInfo per title, so titles and tabs share indexes. When the pager asks for a
 * page, instantiateItem first checks a weak-reference cache keyed by position, then falls back to
 * the FragmentPagerAdapter lookup and caches what it returns. getItem creates a new fragment from
 * the tab's class and Bundle only when no live cached fragment exists for that position.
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

import quq.missq.fragment.HomeHotTopicFragment;

/**
 * 首页之热门话题
 */
public class AdapterHomeHotTopic extends FragmentPagerAdapter {

	/**
	 * Tabs in page order; its size is the page count.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * Position-keyed cache filled by instantiateItem; an entry stops matching once its fragment
	 * has been garbage collected.
	 */
	private final SparseArray<WeakReference<HomeHotTopicFragment>> mFragmentArray = new SparseArray<WeakReference<HomeHotTopicFragment>>();

	List<String> columns = new ArrayList<String>();

	private Context conxtext;

	public AdapterHomeHotTopic(FragmentManager fm, Activity activity) {
		super(fm);

		columns.add("推荐话题");
		columns.add("女神话题");

		this.conxtext = activity;

		// Runs after columns is filled, because addAllTab creates one tab per entry in columns.
		addAllTab();
	}

	final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		/**
		 * Only the class and Bundle are kept; the three strings are accepted and dropped.
		 */
		TabInfo(String featured, String tagCategoryId, String _tag,
				Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

	public TabInfo getTabInfo(int position) {
		return mTabs.get(position);
	}

	public void addTab(Class<?> clss, Bundle args, String tag, String featured,
			String tagCategoryId) {
		TabInfo info = new TabInfo(featured, tagCategoryId, tag, clss, args);
		mTabs.add(info);
	}

	public void addAllTab() {
		if (columns != null) {
			int l = columns.size();
			for (int i = 0; i < l; i++) {
				Bundle args = new Bundle();
				int type = -1;
				int featured = -1;
				int tagCategoryId = -1;

				// Index 0 gets type 1, featured 1 and tagCategoryId -1; every later index gets
				// type -1, featured -1 and tagCategoryId 2.
				if (i == 0) {
					type = 1;
					featured = 1;
					tagCategoryId = -1;
				} else {
					type = -1;
					featured = -1;
					tagCategoryId = 2;
				}
				args.putInt("type", type);
				args.putInt("featured ", featured);
				args.putInt("tagCategoryId ", tagCategoryId);
				TabInfo info = new TabInfo(featured + "", tagCategoryId + "",
						type + "", HomeHotTopicFragment.class, args);

				mTabs.add(info);
			}
		}
	}

	public int getFragmentItem(Class<?> clazz) {
		int position = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tabInfo = mTabs.get(i);
			// Compares by class identity and returns the first hit; every tab here uses
			// HomeHotTopicFragment, so that class gives 0 and any other class gives -1.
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
		WeakReference<HomeHotTopicFragment> mWeakFragment = mFragmentArray
				.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			fragment = mWeakFragment.get();
		} else {
			TabInfo tabInfo = mTabs.get(position);
			fragment = HomeHotTopicFragment.instantiate(conxtext,
					tabInfo.clss.getName(), tabInfo.args);
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object ret;
		WeakReference<HomeHotTopicFragment> mWeakFragment = mFragmentArray
				.get(position);
		// A live cached fragment is returned without asking the superclass again.
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			ret = mWeakFragment.get();
		} else {
			ret = (HomeHotTopicFragment) super.instantiateItem(container,
					position);
			// Cached only after the superclass has produced the fragment, so later calls for this
			// position reuse it while it is still reachable.
			mFragmentArray.put(position, new WeakReference<HomeHotTopicFragment>(
					(HomeHotTopicFragment) ret));
		}

		return ret;
	}

	/**
	 * The superclass is not called, so a page is never detached and its fragment stays in the
	 * FragmentManager after it leaves the pager's range.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 页面不销毁
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position beyond the titles falls back to the first title.
		try {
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
