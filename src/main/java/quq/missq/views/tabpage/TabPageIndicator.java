/*
 * Builds one equally wide text tab per ViewPager page inside a horizontally scrolling strip and
 * keeps one of them marked as selected. setViewPager must come first: notifyDataSetChanged reads
 * the bound pager's adapter, and setCurrentItem throws until a pager is bound. A tab tap and
 * setCurrentItem both move the pager, mark the matching tab and scroll the strip so that tab sits
 * centred.
 */
package quq.missq.views.tabpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quq.missq.R;

/**
 * ViewPager 上方的标签条：每页一个标签，文字取自 adapter 的 getPageTitle，点标签翻到那一页。
 * 翻页时由调用方的 OnPageChangeListener 调 setCurrentItem 让标签跟上。
 */
public class TabPageIndicator extends HorizontalScrollView {

	/**
	 * Holds the tabs in page order, so child i is the tab for page i. setFillViewport lets it
	 * stretch to the strip's width.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Kept across rebuilds and clamped to the last page. With zero pages it becomes -1, so no tab
	 * is marked.
	 */
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		notifyDataSetChanged();
	}

	/**
	 * 按 adapter 重新生成标签
	 */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A page with no title still gets a tab, with empty text, so tab indexes stay equal to
			// page indexes.
			addTab(i, title == null ? "" : title);
		}
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	private void addTab(final int index, CharSequence text) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setTextColor(getResources().getColorStateList(R.color.tab_page_indicator_text));
		tab.setBackgroundResource(R.drawable.tab_page_indicator_tab);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(padding, 0, padding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
				setCurrentItem(index);
			}
		});
		// Zero width with weight 1 splits the row's width evenly among the tabs.
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * 选中第 item 个标签并把 ViewPager 翻到那一页
	 */
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mTabLayout.getChildAt(i);
			child.setSelected(i == item);
			if (i == item) {
				// Centres the chosen tab. For a 360 px strip and a 100 px tab at left 300, the
				// target scroll is 300 - (360 - 100) / 2 = 170.
				smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
			}
		}
	}
}
