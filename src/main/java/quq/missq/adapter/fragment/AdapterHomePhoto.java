/*
 * Feeds a three-page photo ViewPager titled by columns. addAllTab records one TabInfo per title
 * with a type and an order in its Bundle, and getCount counts that list, but getItem does not read
 * the stored Bundles: it rebuilds the same type and order for the position and returns a new
 * fragment of a class chosen per page. With no instantiateItem override, FragmentPagerAdapter
 * calls getItem only when no fragment is already added for the position, and destroyItem never
 * detaches one, so a page is built once per FragmentManager.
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

import quq.missq.fragment.BaseFragment;
import quq.missq.fragment.HomePhotoFragment;
import quq.missq.fragment.HomePhotoGoddessFragment;
import quq.missq.fragment.HomePhotoHotFragment;
import quq.missq.fragment.HomePhotoNewFragment;

/**
 * 首页之图片
 */
public class AdapterHomePhoto extends FragmentPagerAdapter {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private final SparseArray<WeakReference<HomePhotoFragment>> mFragmentArray = new SparseArray<WeakReference<HomePhotoFragment>>();

	List<String> columns = new ArrayList<String>();

	private Context conxtext;

	public AdapterHomePhoto(FragmentManager fm, Activity activity) {
		super(fm);

		columns.add("女神");
		columns.add("最热");
		columns.add("最新");

		this.conxtext = activity;

		addAllTab();
	}

	final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		/**
		 * Only the class and Bundle are kept; order and tag are dropped.
		 */
		TabInfo(String order, String _tag, Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

	public TabInfo getTabInfo(int position) {
		return mTabs.get(position);
	}

	public void addTab(Class<?> clss, Bundle args, String tag, String order) {
		TabInfo info = new TabInfo(order, tag, clss, args);
		mTabs.add(info);

		// Tells the pager the count changed so the appended tab becomes a page.
		notifyDataSetChanged();
	}

	public void addAllTab() {
		if (columns != null) {
			int l = columns.size();
			for (int i = 0; i < l; i++) {
				Bundle args = new Bundle();
				int type = 2;
				String order = "newest";

				// Index 0 gives type 2 with newest, 1 gives type -1 with hottest, 2 gives type -1
				// with newest; the initial values would cover any index past 2.
				if (i == 0) {
					type = 2;
					order = "newest";
				} else if (i == 1) {

					type = -1;
					order = "hottest";

				} else if (i == 2) {

					type = -1;
					order = "newest";

				}

				args.putInt("type", type);
				args.putString("order", order);

				TabInfo info = new TabInfo(order, type + "",
						HomePhotoFragment.class, args);

				mTabs.add(info);
			}
		}
	}

	public int getFragmentItem(Class<?> clazz) {
		int position = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tabInfo = mTabs.get(i);
			// Class identity match; every tab here is HomePhotoFragment, so that class gives 0 and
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

		int type = 2;
		String order = "newest";

		Bundle args = new Bundle();

		// Repeats the addAllTab table by position instead of reading mTabs, e.g. position 1 yields
		// type -1 and order hottest.
		if (position == 0) {
			type = 2;
			order = "newest";
		} else if (position == 1) {
			type = -1;
			order = "hottest";
		} else if (position == 2) {
			type = -1;
			order = "newest";
		}

		args.putInt("type", type);
		args.putString("order", order);

		// Declared as BaseFragment so any of the four page classes can be returned.
		BaseFragment fragment;
		// Position 0 is a HomePhotoGoddessFragment, 1 a HomePhotoHotFragment, 2 a
		// HomePhotoNewFragment, and any other position a plain HomePhotoFragment with the default
		// type 2 and newest order.
		if (position == 0) {
			fragment = new HomePhotoGoddessFragment();
			fragment.setArguments(args);
		} else if (position == 1) {

			fragment = new HomePhotoHotFragment();
			fragment.setArguments(args);

		} else if (position == 2) {

			fragment = new HomePhotoNewFragment();
			fragment.setArguments(args);

		} else {
			fragment = new HomePhotoFragment();
			fragment.setArguments(args);
		}
		return fragment;
	}

	/**
	 * The superclass is not called, so pages are never detached and getItem is not asked again for
	 * a page already added.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 页面不销毁
	}

	@Override
	public CharSequence getPageTitle(int position) {
		try {
			// A position beyond the titles falls back to the first title.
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
