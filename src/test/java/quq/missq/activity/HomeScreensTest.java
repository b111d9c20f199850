/*
 * Runs the welcome screen, the tabbed home and the daily-picks screens reached from it under
 * Robolectric. AppHost's shadows let the TabHost start each tab's activity and pass the home's
 * pause, resume and destroy on to it. Tests wait for backend replies with Backend.pass, or let
 * queued work run with idle. They read what is shown through adapters and views, and compare it
 * with the backend's own data fetched through Backend.call. Started intents are checked by target
 * class and extras, and some are built into the next activity. The helpers find the activity
 * behind the current tab, the list inside a pull-to-refresh page, and that list's item count
 * without header and footer rows.
 */
package quq.missq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quq.missq.Backend.idle;
import static quq.missq.Backend.pass;
import static quq.missq.Backend.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import quq.missq.AppHost;
import quq.missq.Backend;
import quq.missq.HomeTabActivity;
import quq.missq.R;
import quq.missq.adapter.fragment.AdapterHomeDaily;
import quq.missq.beans.RankingBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.UserTools;

/**
 * The start and the daily picks, run through their screens against the backend stand-in. The home's
 * tabs start their activities as on Android (see AppHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.RealTabHost.class, AppHost.RealTabSpec.class, AppHost.TabActivities.class })
public class HomeScreensTest {

	@Test
	public void splashAsksForTheBootImageThenHomeOpensWithSixTabsAndTheMenu() throws Exception {
		final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// the boot image arrives, then fades in, then the home opens
		pass(() -> welcome.findViewById(R.id.net_image).getVisibility() == View.VISIBLE);
		// Peeking waits for the home intent without taking it off the queue;
		// getNextStartedActivity then takes it to build the home.
		pass(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(HomeTabActivity.class.getName(), intent.getComponent().getClassName());
		// The welcome screen finishes itself after starting the home.
		assertTrue(welcome.isFinishing());

		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, intent).setup().get();
		TabHost tabs = (TabHost) home.findViewById(R.id.mytabhost);
		RadioGroup bar = (RadioGroup) home.findViewById(R.id.main_radio);
		String[] names = { "首页精选", "话题频道", "写真频道", "我的关注", "申请认证", "常用设置" };
		Class<?>[] screens = { ActivityQueenDaily.class, ActivityTopicHotActivity.class, ActivityQueenPhoto.class,
				ActivityQueenSubscribe.class, ActivityQueenGoddessIdentification.class, ActivityQueenSetting.class };
		assertEquals(6, bar.getChildCount());
		assertEquals("首页精选", tabs.getCurrentTabTag());
		// At start the daily tab is current, and its activity is already running inside the tab
		// content.
		assertSame(ActivityQueenDaily.class, tabActivity(tabs).getClass());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((RadioButton) bar.getChildAt(i)).getText().toString());
			// Each radio button click switches the TabHost, and idle lets the switch run.
			// Afterwards the tab tag and the activity in the tab content must match the same index
			// in names and screens.
			bar.getChildAt(i).performClick();
			idle();
			assertEquals(names[i], tabs.getCurrentTabTag());
			assertSame(screens[i], tabActivity(tabs).getClass());
		}

		// the menu button of a tab opens the sliding menu; an entry of it switches the tab and closes it
		bar.getChildAt(0).performClick();
		idle();
		// The menu button belongs to the tab activity's own layout, yet it opens the home's
		// sliding menu.
		tabActivity(tabs).findViewById(R.id.home_top_left_image).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		ListView menu = (ListView) home.findViewById(R.id.menu_frame).findViewById(R.id.lv_left_menu);
		assertEquals(6, menu.getAdapter().getCount());
		// Entry 2 leads to the third tab, 写真频道. The radio bar follows, checking button 2, and the
		// menu closes.
		shadowOf(menu).performItemClick(2);
		idle();
		assertEquals("写真频道", tabs.getCurrentTabTag());
		assertTrue(((RadioButton) bar.getChildAt(2)).isChecked());
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void dailyPicksShowTheBackendsHeaderAndLeadToTopicRankingAndActivities() throws Exception {
		UserBean.User user = Backend.signedIn();
		String title = "广场上的话题 " + System.nanoTime();
		// A plaza topic and an album are created first, so the plaza and the hot albums hold
		// content from this run.
		int topicId = Backend.call("topic/add", "acc_token", user.getAcc_token(), "content", title, "tags", "广场")
				.getJSONObject("data").getInt("id");
		Backend.call("album/add", "acc_token", user.getAcc_token(), "name", "毕业季");

		HomeTabActivity home = Robolectric.setupActivity(HomeTabActivity.class);
		final Activity daily = tabActivity((TabHost) home.findViewById(R.id.mytabhost));
		final GridView goddesses = (GridView) daily.findViewById(R.id.gv_goddess_member);
		// A set goddess adapter marks the header reply as loaded; members, tags and albums are
		// then compared with index/headers.
		pass(() -> goddesses.getAdapter() != null);
		JSONObject headers = Backend.call("index/headers").getJSONObject("data");
		assertEquals(headers.getJSONArray("members").length(), goddesses.getAdapter().getCount());
		assertEquals(headers.getJSONArray("tags").length(),
				((GridView) daily.findViewById(R.id.gv_tags)).getAdapter().getCount());
		Adapter albums = ((GridView) daily.findViewById(R.id.gv_hot_album)).getAdapter();
		assertTrue(albums.getCount() > 0);
		assertEquals(headers.getJSONArray("albums").length(), albums.getCount());
		assertEquals(View.VISIBLE, daily.findViewById(R.id.viewflow_gone).getVisibility());
		GridView plaza = (GridView) daily.findViewById(R.id.gv_plaza);
		View first = plaza.getAdapter().getView(0, null, plaza);
		// The first plaza item must carry the topic just created, so this relies on the newest
		// topic coming first.
		assertEquals(title, ((TextView) first.findViewById(R.id.tv_plaza_title)).getText().toString());

		// a topic of the plaza opens its detail
		plaza.performItemClick(first, 0, 0);
		Intent detail = shadowOf(daily).getNextStartedActivity();
		assertEquals(ActivityQueenDailyDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(topicId, detail.getIntExtra("id", 0));

		// the goddesses' "more" opens the ranking, whose header opens the activities
		daily.findViewById(R.id.tv_goddess_member_move).performClick();
		Intent rankingIntent = shadowOf(daily).getNextStartedActivity();
		assertEquals(ActivityQueenRanking.class.getName(), rankingIntent.getComponent().getClassName());
		final ActivityQueenRanking ranking = Robolectric.buildActivity(ActivityQueenRanking.class, rankingIntent)
				.setup().get();
		final View pager = ranking.findViewById(R.id.quqHomeViewPager);
		// Both the grid of members and the ranking list must be filled before the counts are
		// compared.
		pass(() -> ((GridView) pager.findViewById(R.id.grid)).getAdapter() != null
				&& listCount(pager) > 0);
		assertEquals(headers.getJSONArray("members").length(),
				((GridView) pager.findViewById(R.id.grid)).getAdapter().getCount());
		// The button that leads to the activities is found inside the pager view.
		pager.findViewById(R.id.home_top_left_ranking).performClick();
		Intent activitiesIntent = shadowOf(ranking).getNextStartedActivity();
		assertEquals(ActivityQueenActivity.class.getName(), activitiesIntent.getComponent().getClassName());
		final ActivityQueenActivity activities = Robolectric
				.buildActivity(ActivityQueenActivity.class, activitiesIntent).setup().get();
		pass(() -> listCount(activities.findViewById(R.id.quqHomeViewPager)) > 0);
		ListView list = list(activities.findViewById(R.id.quqHomeViewPager));
		// The list's adapter counts header views as positions, so the first activity is at
		// getHeaderViewsCount().
		assertEquals("校园女神报名", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.name_tv)).getText().toString());
	}

	@Test
	public void theTabsArePausedResumedAndClosedWithTheHome() {
		ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
		Activity daily = tabActivity((TabHost) home.get().findViewById(R.id.mytabhost));
		// The first fragment page of the daily tab's pager shows the tab's state. It follows the
		// home's pause and resume because AppHost.TabActivities passes those on to tab activities.
		Fragment page = ((AdapterHomeDaily) ((ViewPager) daily.findViewById(R.id.quqHomeViewPager)).getAdapter()).getItem(0);
		assertTrue(page.isResumed());
		home.pause();
		assertFalse(page.isResumed());
		home.resume();
		assertTrue(page.isResumed());
		// Destroying the home destroys the tab activity through dispatchDestroy as well.
		home.pause().stop().destroy();
		assertTrue(daily.isDestroyed());
	}

	@Test
	public void aSignedOutVisitorOpensAPlazaTopic() throws Exception {
		UserBean.User author = Backend.signedIn();
		String title = "路过也能看的话题 " + System.nanoTime();
		Backend.call("topic/add", "acc_token", author.getAcc_token(), "content", title, "tags", "广场");
		// Logging out on the application context leaves no signed-in user for any screen that
		// follows.
		UserTools.logOut(RuntimeEnvironment.getApplication());

		HomeTabActivity home = Robolectric.setupActivity(HomeTabActivity.class);
		final Activity daily = tabActivity((TabHost) home.findViewById(R.id.mytabhost));
		final GridView plaza = (GridView) daily.findViewById(R.id.gv_plaza);
		pass(() -> plaza.getAdapter() != null && plaza.getAdapter().getCount() > 0);
		plaza.performItemClick(plaza.getAdapter().getView(0, null, plaza), 0, 0);
		ActivityQueenDailyDetail detail = Robolectric
				.buildActivity(ActivityQueenDailyDetail.class, shadowOf(daily).getNextStartedActivity()).setup().get();
		// The detail's list is searched for in the whole window; its first item must show the
		// topic's title.
		final ListView list = list(detail.getWindow().getDecorView());
		pass(() -> title.equals(text(list.getAdapter().getView(0, null, list), R.id.content)));
	}

	@Test
	public void bannersAndActivitiesOpenByTheirKindAndAnEmptyLinkOnlyWarns() throws Exception {
		HomeTabActivity home = Robolectric.setupActivity(HomeTabActivity.class);
		final Activity daily = tabActivity((TabHost) home.findViewById(R.id.mytabhost));
		final ViewGroup banner = (ViewGroup) daily.findViewById(R.id.viewflow);
		pass(() -> ((android.widget.AdapterView<?>) banner).getAdapter() != null);
		Adapter slides = ((android.widget.AdapterView<?>) banner).getAdapter();
		// data.json: a tag (1), a user (2), a link (0)
		slides.getView(0, null, banner).findViewById(R.id.image).performClick();
		Intent tag = shadowOf(daily).getNextStartedActivity();
		assertEquals(ActivityTopicSearchActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("心情", tag.getStringExtra("baseTagName"));
		slides.getView(1, null, banner).findViewById(R.id.image).performClick();
		Intent user = shadowOf(daily).getNextStartedActivity();
		assertEquals(ActivityQueenGoddessInfo.class.getName(), user.getComponent().getClassName());
		assertEquals("小鹿", ((UserBean.User) user.getSerializableExtra("user")).getNkname());
		assertEquals("北京电影学院", ((UserBean.User) user.getSerializableExtra("user")).getSchool());
		slides.getView(2, null, banner).findViewById(R.id.image).performClick();
		assertEquals(ActivityQueenActivityWeb.class.getName(),
				shadowOf(daily).getNextStartedActivity().getComponent().getClassName());

		final ActivityQueenActivity activities = Robolectric.setupActivity(ActivityQueenActivity.class);
		// Two activities are needed: the first carries a link, and the second has none.
		pass(() -> listCount(activities.findViewById(R.id.quqHomeViewPager)) > 1);
		ListView list = list(activities.findViewById(R.id.quqHomeViewPager));
		int header = list.getHeaderViewsCount();
		list.getAdapter().getView(header, null, list).performClick();
		Intent web = shadowOf(activities).getNextStartedActivity();
		assertEquals(ActivityQueenActivityWeb.class.getName(), web.getComponent().getClassName());
		// The first activity opens the web screen with a url ending in /app/apply.
		assertTrue(web.getStringExtra("url").endsWith("/app/apply"));
		// the second has no link: a notice, and no screen opens
		list.getAdapter().getView(header + 1, null, list).performClick();
		assertNull(shadowOf(activities).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The notice text is the dialog's second item, compared with
		// StringConfig.ACTIVITY_LINK_NULL.
		assertEquals(StringConfig.ACTIVITY_LINK_NULL, shadowOf(dialog).getItems()[1].toString());
	}

	@Test
	public void rankingMarksTheTopThreeAndOpensAHomePageOnlyWhenSignedIn() throws Exception {
		final ActivityQueenRanking ranking = Robolectric.setupActivity(ActivityQueenRanking.class);
		final View pager = ranking.findViewById(R.id.quqHomeViewPager);
		// More than three ranked rows are needed so that a fourth row exists to compare with the
		// first.
		pass(() -> listCount(pager) > 3);
		ListView list = list(pager);
		int header = list.getHeaderViewsCount();
		View first = list.getAdapter().getView(header, null, list);
		View fourth = list.getAdapter().getView(header + 3, null, list);
		// The first row shows the rank_image1 badge and hides rank_tv. The fourth row shows
		// rank_tv as no.4.
		assertEquals(View.VISIBLE, first.findViewById(R.id.rank_image1).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.rank_tv).getVisibility());
		assertEquals(View.VISIBLE, fourth.findViewById(R.id.rank_tv).getVisibility());
		assertEquals("no.4", ((TextView) fourth.findViewById(R.id.rank_tv)).getText().toString());

		UserTools.logOut(ranking);
		// Signed out, clicking a row starts the login screen instead of the home page.
		first.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
		Backend.signedIn();
		first.performClick();
		Intent page = shadowOf(ranking).getNextStartedActivity();
		assertEquals(MyHomeInformationActivity.class.getName(), page.getComponent().getClassName());
		// getItem also counts header positions, so the top goddess sits at header, and her id must
		// be the uid extra.
		RankingBean.NVUser top = (RankingBean.NVUser) list.getAdapter().getItem(header);
		assertEquals(top.getId(), page.getIntExtra("uid", 0));
	}

	// ---- helpers ----

	/** The activity shown in the current tab. */
	private static Activity tabActivity(TabHost tabs) {
		// The current tab view holds the tab activity's window. The cast relies on the first child
		// of its content view having that activity as its context.
		ViewGroup content = (ViewGroup) tabs.getCurrentView().findViewById(android.R.id.content);
		return (Activity) content.getChildAt(0).getContext();
	}

	/** The list of the pager's current page. */
	private static ListView list(View pager) {
		// getRefreshableView returns the ListView held inside the pull-to-refresh wrapper.
		return ((quq.missq.views.fresh.PullToRefreshListView) pager.findViewById(R.id.pull_listview))
				.getRefreshableView();
	}

	private static int listCount(View pager) {
		ListView list = list(pager);
		// Header and footer rows are subtracted: one header, no footer and an adapter count of 4
		// give 3. With no adapter yet the result is 0, so pass can poll before the first reply
		// arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}
}
