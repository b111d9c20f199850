/*
 * Checks PullToRefreshListView through raw touch events and scroll-state calls on a bare activity.
 * list() wires a listener that only counts calls into the refreshes and loads fields, so each
 * assertion reads how often the view asked for data. Loading more is driven by scroll stops, not
 * by pulling up.
 */
package quq.missq.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

/** A pull at the top refreshes; stopping at the end loads more until there is no more data. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/**
	 * JUnit makes a new instance for each test, so both counts start at zero.
	 */
	private int refreshes, loads;

	private PullToRefreshListView list(int rows) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView view = new PullToRefreshListView(activity,
				Robolectric.buildAttributeSet().build());
		activity.setContentView(view);
		view.setPullLoadEnabled(false);
		// Pull-up loading is off and scroll loading is on, so loads come only from the list
		// stopping at its end.
		view.setScrollLoadEnabled(true);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) { refreshes++; }
			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) { loads++; }
		});
		String[] items = new String[rows];
		Arrays.fill(items, "row");
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, items));
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	private void touch(PullToRefreshListView view, int action, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void pullAtTopRefreshes() {
		// With no rows the list sits at its top, where a downward drag is a pull.
		PullToRefreshListView view = list(0);
		touch(view, MotionEvent.ACTION_DOWN, 10);
		// A 50-pixel drag is short enough not to refresh.
		touch(view, MotionEvent.ACTION_MOVE, 60);
		touch(view, MotionEvent.ACTION_UP, 60);
		assertEquals("a short pull does not refresh", 0, refreshes);
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 400);
		touch(view, MotionEvent.ACTION_MOVE, -400);
		touch(view, MotionEvent.ACTION_UP, -400);
		assertEquals("a pull dragged back past its start does not refresh", 0, refreshes);

		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 100);
		touch(view, MotionEvent.ACTION_MOVE, 400);
		touch(view, MotionEvent.ACTION_UP, 400);
		assertEquals(1, refreshes);
		assertEquals(0, loads);

		// After the first refresh is completed, doPullRefreshing starts a second one once the
		// looper has run 60 ms, past the 50 passed in.
		view.onPullDownRefreshComplete();
		view.doPullRefreshing(true, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		assertEquals(2, refreshes);
	}

	@Test
	public void stopAtEndLoadsMoreUntilNoMoreData() {
		// With only three rows, an idle stop already counts as reaching the end and triggers a
		// load.
		PullToRefreshListView view = list(3);
		view.onScrollStateChanged(view.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
		view.onScrollStateChanged(view.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("no second load while one is running", 1, loads);

		view.onPullUpRefreshComplete();
		// Once no more data is marked, an idle stop asks for nothing.
		view.setHasMoreData(false);
		view.onScrollStateChanged(view.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);

		// The refresh is completed and its posted work drained before the idle stop is tried.
		view.doPullRefreshing(true, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		view.onPullDownRefreshComplete();
		shadowOf(Looper.getMainLooper()).idle();
		view.onScrollStateChanged(view.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("a refresh allows loading again", 2, loads);
	}
}
