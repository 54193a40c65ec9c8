/*
 * Robolectric tests that drive the dashboard activity as a user would and check what appears on
 * screen or which intent it starts next. TestApp signs accounts in and posts tweets. The tests
 * then tap views, dispatch touches and draw frames. signIn resets the server and signs in "owly"
 * before each test. closeUnpaid ends every opened screen and clears test purchases and the
 * purchase cache, so a Pro upgrade cannot carry into the next test. Most checks first idle the
 * main looper or draw frames, because the drawer, pager, tips and sheets animate or post their
 * work.
 */
package com.daldezo.owly.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daldezo.owly.Constants;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.events.TweetArrivalEvent;
import com.daldezo.owly.model.NavigationType;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.conversations.ConversationsActivity;
import com.daldezo.owly.ui.itempurchase.ItemPurchaseActivity;
import com.daldezo.owly.ui.lists.main.ListsActivity;
import com.daldezo.owly.ui.settings.fragment.SettingsFragment;
import com.daldezo.owly.ui.signin.pre.PreSignInActivity;
import com.daldezo.owly.ui.trends.configuration.TrendsConfigurationActivity;
import com.daldezo.owly.ui.trends.main.TrendsActivity;
import com.daldezo.owly.ui.tweets.creation.TweetCreationActivity;
import com.daldezo.owly.ui.tweets.digest.TweetDigestConfigurationActivity;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.daldezo.owly.ui.tweets.search.TweetSearchActivity;
import com.daldezo.owly.ui.users.discovery.UsersDiscoveryActivity;
import com.daldezo.owly.ui.users.main.UsersActivity;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.powerfulfab.PowerfulFab;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The main screen as a signed-in user ("owly") lives on it: its pages, header, drawer, quick
 * actions, account picker and tips, behind the licence check with the stand-in server running. The
 * screen is tall enough for the whole drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DashboardActivityTest {

	/**
	 * Application context, used for the account manager and the purchase cache.
	 */
	private final Context context = ApplicationProvider.getApplicationContext();
	/**
	 * Shared settings; tests save them before open() so the activity reads the new values when it
	 * is created.
	 */
	private final SettingsRepository settings = OwlyApplication.getInstance().getSettingsRepository();
	/**
	 * Null until the first open(); close() relies on that to skip teardown.
	 */
	private ActivityController<DashboardActivity> controller;
	/** The other screens the test opened. */
	private final Screens screens = new Screens();
	/**
	 * Reassigned after every open() and recreate, since each builds a new activity instance.
	 */
	private DashboardActivity dashboard;
	/**
	 * The user signed in before each test; tests that sign in more accounts select it again before
	 * opening.
	 */
	private User owly;

	/**
	 * The reset comes first, so users, follows and tweets from earlier tests are gone before owly
	 * signs in.
	 */
	@Before
	public void signIn() {
		TestApp.server().reset();
		owly = TestApp.signIn("owly");
	}

	/**
	 * Screens close first, then the dashboard; purchases are cleared last so that
	 * AppPurchasesCommon cannot read a cached Pro purchase in a later test.
	 */
	@After
	public void closeUnpaid() {
		screens.close();
		close();
		BillingClient.setPurchasesForTesting(Collections.emptyList());
		PurchasesCachedDataStore.clearCache(PurchasesDataStoreFactory.get(context, true));
	}

	// The pages and the ways between them

	@Test
	public void itOpensOnTheHomeTimelineWithTheLikesOwnTweetsTrendingAndSettingsPages() {
		// Bird posts and owly follows bird, so the post reaches owly's home timeline.
		final User bird = TestApp.signIn("bird");
		TestApp.post(bird, "Good morning from bird");
		TestApp.server().follow(owly.getId(), bird.getId());
		// Selects owly again, because bird was signed in after it.
		select(owly);
		open();

		// Home loads asynchronously, so the test waits until page 0 shows bird's post.
		TestApp.until(() -> shows(0, "Good morning from bird"));
		assertEquals(0, dashboard.getSelectedTabPosition());
		// Five pages: four tweet pages (home, likes, own tweets, trending) at 0 to 3, and settings
		// at 4.
		assertEquals(5, dashboard.getDatasetSize());
		for(int page = 0; page < 4; page++) {
			assertTrue(dashboard.getFragmentAt(page) instanceof TweetsFragment);
		}
		assertTrue(dashboard.getFragmentAt(4) instanceof SettingsFragment);
		// No trends have been picked, so the trending page shows its empty text.
		assertTrue(shows(3, "No trends picked"));
	}

	@Test
	public void theBottomBarSwitchesPagesWithoutSwipingAndTheChosenPageOutlivesARestart() {
		open();
		// The default navigation uses the bottom bar, so the tab layout stays hidden.
		assertEquals(View.GONE, dashboard.findViewById(R.id.tabLayout).getVisibility());

		tab(3);
		assertEquals(3, dashboard.getSelectedTabPosition());
		// With bottom navigation a swipe must leave the page at 3.
		swipe();
		assertEquals(3, dashboard.getSelectedTabPosition());

		// recreate builds a new activity, and page 3 must still be selected afterwards.
		controller.recreate();
		dashboard = controller.get();
		assertEquals(3, dashboard.getSelectedTabPosition());
	}

	@Test
	public void withTopNavigationTheTabsAndSwipingSwitchPages() {
		// Saved before open(), since the navigation type is read when the activity is created.
		settings.saveSync(settings.getOrDefaultSync().getResult().setNavigationType(NavigationType.TOP_NAVIGATION));
		open();
		final com.google.android.material.tabs.TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
		assertEquals(View.GONE, dashboard.findViewById(R.id.bottomBar).getVisibility());

		tabs.getTabAt(2).select();
		// The frames let the pager finish scrolling before the position is read.
		frames();
		assertEquals(2, dashboard.getSelectedTabPosition());
		// A right-to-left swipe moves from page 2 to 3, and the tab layout follows the pager.
		swipe();
		assertEquals(3, dashboard.getSelectedTabPosition());
		assertEquals(3, tabs.getSelectedTabPosition());
	}

	// Autoplay when a page comes up

	@Test
	public void theVideoOfThePageSwitchedToStartsByItself() throws Exception {
		final User bird = TestApp.signIn("bird");
		// Bird posts a 10-second clip and owly likes it, so the clip shows on the likes page (1).
		TestApp.server().like(owly.getId(), TestApp.post(bird, "A video", TestApp.clip(10000)).getId());
		select(owly);
		open();
		final RecyclerView likes = dashboard.getFragmentAt(1).getView().findViewById(R.id.recyclerView);
		TestApp.until(() -> likes.getChildCount() > 0);
		final TweetItemViewHolder card = (TweetItemViewHolder) likes.getChildViewHolder(likes.getChildAt(0));
		// One second passes while home is shown; the card on the hidden likes page must not start
		// playing.
		TestApp.play(1000);
		assertFalse(card.isPlaying());

		// Selecting the likes page starts its video without a tap.
		tab(1);
		TestApp.until(card::isPlaying);
	}

	// The header, its counters and the drawer's header

	@Test
	public void theHeaderShowsTheUserAndItsCountersOpenTheUserLists() throws Exception {
		// Bird follows owly on the server, which gives owly one follower.
		final long bird = TestApp.server().addUser("bird", "Bird");
		TestApp.server().follow(bird, owly.getId());
		// Owly signs in again so the account picks up the new follower count.
		owly = TestApp.signIn("owly");
		open();
		// The header reads name, handle, then each counter as number and label: reading,
		// following, followers.
		assertTrue(Screen.text(dashboard).startsWith("owly\n@owly\n0\nreading\n0\nfollowing\n1\nfollowers\n"));

		final String[] counters = {"reading", "following", "followers"};
		// Counter index matches the users_type extra: reading 0, following 1, followers 2.
		for(int type = 0; type < 3; type++) {
			Screen.tap(dashboard, counters[type]);
			final Intent intent = Screen.nextStartedActivity(dashboard);
			assertEquals(UsersActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(type, intent.getIntExtra("users_type", -1));
		}

		openDrawer();
		// The drawer header has its own followers counter, which opens type 2 as well.
		Screen.tap(drawer(), "Followers\n1");
		assertEquals(2, Screen.nextStartedActivity(dashboard).getIntExtra("users_type", -1));
		Screen.tap(drawer(), "@owly");
		assertEquals(ProfilePreviewActivity.class.getName(), Screen.nextStartedActivity(dashboard).getComponent().getClassName());
		// The frames let the drawer finish closing before it is checked.
		frames();
		assertFalse(dashboard.isDrawerOpen());
	}

	@Test
	public void everyHeaderStyleShowsTheSignedInUser() {
		// open() builds a new activity on each pass, so each header style is read fresh.
		for(HeaderViewType type : HeaderViewType.values()) {
			settings.saveSync(settings.getOrDefaultSync().getResult().setHeaderViewType(type));
			open();
			// The header comes before the pages, whose empty lists say "No tweets".
			assertTrue(type.name(), Screen.text(dashboard).split("No tweets")[0].contains("@owly\n"));
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheHeaderSitsAtTheSideAndReselectingAPageKeepsWorking() {
		// The landscape layout still begins its text with the user's name and handle.
		open();
		assertTrue(Screen.text(dashboard).startsWith("owly\n@owly\n"));

		// Tapping the page that is already selected must not finish the activity.
		tab(0);
		assertFalse(dashboard.isFinishing());
	}

	// The drawer and its items; the pro-only digest

	@Test
	public void theHeaderButtonOpensTheDrawerAndEachItemOpensItsScreen() {
		// Each row holds the drawer label, the screen it starts, and the expected tweets_type
		// extra, where -1 means the extra is absent.
		final Object[][] items = {{"Mentions", TweetsActivity.class, 9}, {"Retweets of me", TweetsActivity.class, 8},
				{"Direct messages", ConversationsActivity.class, -1}, {"Lists", ListsActivity.class, -1}, {"Trends", TrendsActivity.class, -1},
				{"Search users", UsersDiscoveryActivity.class, -1}, {"Search tweets", TweetSearchActivity.class, -1}};
		open();

		for(Object[] item : items) {
			openDrawer();
			Screen.tap(drawer(), (String) item[0]);
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent from its own tap.
			final Intent intent = shadowOf(dashboard).getNextStartedActivity();
			assertEquals((String) item[0], ((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
			assertEquals((int) item[2], intent.getIntExtra("tweets_type", -1));
			frames();
			// Every drawer item closes the drawer once its screen is started.
			assertFalse(dashboard.isDrawerOpen());
		}

		openDrawer();
		Screen.tap(drawer(), "Share the app");
		// The share item starts a chooser; the send intent is the chooser's EXTRA_INTENT.
		final Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Have a look at Owly: https://play.google.com/store/apps/details?id=com.daldezo.owly", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theDigestOffersTheUpgradeUntilBoughtAndThenOpens() throws Exception {
		open();
		openDrawer();
		Screen.tap(drawer(), "Tweet digest");
		// Without Pro the digest item shows an upgrade dialog instead of opening.
		assertTrue(Screen.text(dashboard).contains("Upgrade to Pro"));
		Screen.tap(dashboard, "Upgrade");
		final Intent purchase = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(ItemPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
		// Tapping Upgrade starts the purchase screen and closes the dialog.
		assertNull(Screen.dialog());

		// Gives the billing client a pro_upgrade purchase, then runs the purchase screen with the
		// dashboard's intent so it records the upgrade.
		BillingClient.setPurchasesForTesting(Collections.singletonList(new Purchase("{\"productId\":\"pro_upgrade\",\"purchaseToken\":\"token\",\"acknowledged\":false}", null)));
		screens.setup(ItemPurchaseActivity.class, purchase);
		assertTrue(AppPurchasesCommon.isUpgradedToPro(context));

		// Reopens the dashboard so it reads the Pro state when it is created.
		open();
		openDrawer();
		Screen.tap(drawer(), "Tweet digest");
		assertEquals(TweetDigestConfigurationActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertNull(Screen.dialog());
	}

	// Switching accounts, in the app and in the system

	@Test
	public void longPressingTheAvatarPicksAnotherAccountAndThePagesFollowIt() {
		final User bird = TestApp.signIn("bird");
		TestApp.post(bird, "Only bird's own tweet");
		select(owly);
		open();

		// Long-pressing the header avatar opens the account picker sheet.
		dashboard.findViewById(R.id.profileImgIv).performLongClick();
		// The sheet appears only after posted work runs, hence one second of idling.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The picker lists both signed-in accounts, owly first.
		assertEquals("@owly\n@bird\n", Screen.text(sheet()));
		Screen.tap(sheet(), "@bird");

		assertTrue(Screen.text(dashboard).startsWith("bird\n@bird\n"));
		// Picking bird also changes the selected user in the repository, not just the header.
		assertEquals("bird", OwlyApplication.getInstance().getUsersRepository().getSelectedSignedInUserSync().getResult().getUsername());
		// Page 2 (own tweets) reloads for bird and shows bird's post.
		TestApp.until(() -> shows(2, "Only bird's own tweet"));
	}

	@Test
	public void removingTheAccountInTheSystemSwitchesToTheNextAndRemovingTheLastLeaves() {
		TestApp.signIn("bird");
		select(owly);
		open();
		final AccountManager accounts = AccountManager.get(context);

		// Removing the account through the system AccountManager reaches the activity only once
		// the looper has run.
		accounts.removeAccountExplicitly(new Account("owly", Constants.ACCOUNT_TYPE));
		ShadowLooper.idleMainLooper();
		assertTrue(Screen.text(dashboard).startsWith("bird\n@bird\n"));
		// Another account remains, so the dashboard switches to bird and stays open.
		assertFalse(dashboard.isFinishing());

		accounts.removeAccountExplicitly(new Account("bird", Constants.ACCOUNT_TYPE));
		ShadowLooper.idleMainLooper();
		// With no accounts left, the dashboard starts the pre-sign-in screen and finishes.
		assertEquals(PreSignInActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
	}

	// The quick-action button

	@Test
	public void theQuickActionButtonOffersItsOptionsAtHomeAndActsDirectlyOnOtherPages() {
		// On the home page the button opens a menu; each menu option starts its screen and closes
		// the menu.
		final Object[][] options = {{"New tweet", TweetCreationActivity.class}, {"Search users", UsersDiscoveryActivity.class},
				{"Search tweets", TweetSearchActivity.class}};
		open();
		final PowerfulFab fab = dashboard.findViewById(R.id.actionButtonFab);

		for(Object[] option : options) {
			fab.getMainButton().performClick();
			assertTrue(dashboard.isActionMenuShowing());
			Screen.tap(dashboard, (String) option[0]);
			assertEquals(((Class<?>) option[1]).getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
			assertFalse(dashboard.isActionMenuShowing());
		}

		// On own tweets (2) and trending (3) the button starts its screen directly, without a
		// menu.
		final Object[][] pages = {{2, TweetCreationActivity.class}, {3, TrendsConfigurationActivity.class}};
		for(Object[] page : pages) {
			tab((int) page[0]);
			fab.getMainButton().performClick();
			assertFalse(dashboard.isActionMenuShowing());
			assertEquals(((Class<?>) page[1]).getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		}

		// On the likes page (1) the button hides after a second.
		tab(1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(fab.getMainButton().isShown());
	}

	@Test
	public void scrollingAListDownHidesTheQuickActionButtonAndBackUpShowsIt() {
		// Twenty own tweets make the home list long enough to scroll.
		for(int i = 1; i <= 20; i++) {
			TestApp.server().tweet(owly.getId(), "Tweet " + i);
		}
		open();
		TestApp.until(() -> shows(0, "Tweet 20"));
		final RecyclerView home = dashboard.getFragmentAt(0).getView().findViewById(R.id.recyclerView);
		final View button = ((PowerfulFab) dashboard.findViewById(R.id.actionButtonFab)).getMainButton();

		// Ten steps of 40 px scroll the list 400 px down, which hides the button; the same
		// distance back up shows it.
		scroll(home, 40);
		assertFalse(button.isShown());
		scroll(home, -40);
		assertTrue(button.isShown());
	}

	// The tips

	@Test
	public void theFirstStartWalksThroughTheTipsOnceAndEachTipActsWhenTapped() throws Exception {
		open();
		// The first start shows the home tips in order; each tapTip runs the tip's action and
		// moves on to the next tip.
		assertEquals("Your readings", tip());
		tapTip();
		// The readings tip opens the readings list (users_type 0).
		assertEquals(0, Screen.nextStartedActivity(dashboard).getIntExtra("users_type", -1));
		assertEquals("Quick actions", tip());
		tapTip();
		assertTrue(dashboard.isActionMenuShowing());
		// The menu opened by the quick-actions tip is closed before the next tip appears.
		dashboard.hideActionMenu(false);
		assertEquals("The menu", tip());
		tapTip();
		frames();
		// The menu tip opens the drawer.
		assertTrue(dashboard.isDrawerOpen());
		assertEquals("Switch accounts", tip());
		tapTip();
		// After the fourth tip the home walk-through ends.
		assertNull(tip());

		dashboard.closeDrawer();
		// Trending shows its own tip on its first visit, and its target opens the trends
		// configuration.
		tab(3);
		assertEquals("Trends of interest", tip());
		tapTip();
		assertEquals(TrendsConfigurationActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		// Own tweets has a tip too, whose target starts tweet creation.
		tab(2);
		assertEquals("Tweet", tip());
		tapTip();
		assertEquals(TweetCreationActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		// On a fresh activity the trending tip does not return, since each tip is shown only once.
		open();
		tab(3);
		assertNull(tip());
	}

	// The network, back, indicators and touches

	@Test
	public void whenTheNetworkComesBackTheHeaderAndTheHomePageCatchUpWithTheReadingsMeanwhileAdded() {
		final User bird = TestApp.signIn("bird");
		TestApp.post(bird, "Tweet of a read user");
		TestApp.server().follow(owly.getId(), bird.getId());
		select(owly);
		// With this off, bird's post may reach home only through bird being a reading.
		settings.saveSync(settings.getOrDefaultSync().getResult().setShowAllHomeTimelineTweets(false));
		open();
		// The reading is added while the dashboard is open; the network is then cut before the
		// dashboard catches up.
		OwlyApplication.getInstance().getReadingsRepository().addReading(bird, owly).blockingGet();
		TestApp.network(false);
		TestApp.play(1000);
		// While offline, the header still counts 0 readings and home lacks bird's post.
		assertTrue(Screen.text(dashboard).startsWith("owly\n@owly\n0\nreading\n"));
		assertFalse(shows(0, "Tweet of a read user"));

		TestApp.network(true);
		// Turning the network back on updates the reading count at once; home then reloads and
		// shows the post.
		assertTrue(Screen.text(dashboard).startsWith("owly\n@owly\n1\nreading\n"));
		TestApp.until(() -> shows(0, "Tweet of a read user"));
	}

	@Test
	public void backClosesThePeekTheMenuTheDrawerAndTheAccountPickerBeforeLeaving() throws Exception {
		final User bird = TestApp.signIn("bird");
		TestApp.post(bird, "A picture", TestApp.picture());
		TestApp.server().follow(owly.getId(), bird.getId());
		select(owly);
		open();
		TestApp.until(() -> shows(0, "A picture"));

		// The attachment container holds the picture three levels down; long-pressing it opens the
		// media preview.
		final ViewGroup attachment = Screen.row(dashboard, "A picture").findViewById(R.id.attachmentContainerRl);
		((ViewGroup) ((ViewGroup) attachment.getChildAt(0)).getChildAt(0)).getChildAt(0).performLongClick();
		assertTrue(peeking());
		final long time = SystemClock.uptimeMillis();
		// A move touch during the preview is consumed, and the preview stays open.
		assertTrue(dashboard.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 10, 0)));
		assertTrue(peeking());
		// Back closes the overlays one at a time in this order: preview, action menu, drawer,
		// account picker.
		back();
		assertFalse(peeking());

		dashboard.showActionMenu(false);
		back();
		assertFalse(dashboard.isActionMenuShowing());
		openDrawer();
		back();
		assertFalse(dashboard.isDrawerOpen());
		dashboard.findViewById(R.id.profileImgIv).performLongClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		back();
		assertFalse(dashboard.isAccountPickerBottomSheetExpanded());
		// Four back presses closed overlays, so the activity is still open.
		assertFalse(dashboard.isFinishing());

		// With nothing left to close, back finishes the activity.
		back();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void newTweetsPutADotOnTheirPageAndNewMentionsOnTheDrawerItem() {
		open();
		// A sticky arrival event of type 2 with false shows the dot on bottom item 1.
		EventBus.getDefault().postSticky(TweetArrivalEvent.init(2, false));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, dot(1).getVisibility());
		// The same type with true hides the dot again.
		EventBus.getDefault().post(TweetArrivalEvent.init(2, true));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, dot(1).getVisibility());
		// After a pause-to-resume cycle the sticky event must not bring the dot back.
		controller.pause().stop().restart().resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, dot(1).getVisibility());

		// Type 9, the tweets_type of Mentions, marks the Mentions row in the drawer instead of a
		// bottom item.
		EventBus.getDefault().postSticky(TweetArrivalEvent.init(9, false));
		openDrawer();
		final ViewGroup mentions = (ViewGroup) Screen.row(dashboard, "Mentions");
		// The row's fourth child is its dot.
		assertEquals(View.VISIBLE, mentions.getChildAt(3).getVisibility());
		Screen.tap(drawer(), "Mentions");
		openDrawer();
		// Opening Mentions clears its dot.
		assertEquals(View.GONE, ((ViewGroup) Screen.row(dashboard, "Mentions")).getChildAt(3).getVisibility());
	}

	// Helpers

	private void open() {
		// Closes the previous dashboard first, so only one instance receives events and account
		// changes.
		close();
		// setup runs create, start and resume, and the activity becomes visible.
		controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		dashboard = controller.get();
	}

	private void close() {
		if(controller != null) {
			// Runs the rest of the lifecycle in order; a finished activity still goes through
			// pause, stop and destroy.
			controller.pause().stop().destroy();
		}
	}

	private void select(final User user) {
		OwlyApplication.getInstance().getUsersRepository().selectSignedInUserSync(user);
	}

	/** Whether the page shows the text. */
	private boolean shows(final int page, final String text) {
		final StringBuilder shown = new StringBuilder();
		// Gathers every text of the page's view tree and checks for a substring, so a text split
		// across two views does not match.
		collect(dashboard.getFragmentAt(page).getView(), shown);
		return shown.toString().contains(text);
	}

	/**
	 * Depth-first and in child order, each TextView adds its text and a newline, and groups
	 * recurse. Other views add nothing. A page with a "Hi" label and an empty list gives "Hi\n".
	 */
	private static void collect(final View view, final StringBuilder shown) {
		if(view instanceof android.widget.TextView) {
			shown.append(((android.widget.TextView) view).getText()).append('\n');
		} else if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	/** Taps the bottom bar's item of the page. */
	private void tab(final int page) {
		((ViewGroup) dashboard.findViewById(R.id.bottomBar)).getChildAt(page).performClick();
		// The page switch is posted to the main looper, so it is run before any check.
		ShadowLooper.idleMainLooper();
	}

	/** The unread dot of the bottom bar's item of the page. */
	private View dot(final int page) {
		// Each bottom bar item's first child holds the icon and, as its second child, the dot.
		return ((ViewGroup) ((ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.bottomBar)).getChildAt(page)).getChildAt(0)).getChildAt(1);
	}

	/** Drags a finger across the pages from right to left, as a swipe to the next page. */
	private void swipe() {
		// The swipe starts at x 300 and moves 25 px every 10 ms for ten steps, ending at x 50. It
		// lifts at 110 ms after a 250 px leftward drag, fast and long enough to change pages.
		final View pager = dashboard.findViewById(R.id.viewPager);
		final long start = SystemClock.uptimeMillis();

		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 300, 300, 0));
		for(int step = 1; step <= 10; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + (step * 10), MotionEvent.ACTION_MOVE, 300 - (step * 25), 300, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 50, 300, 0));
		// The pager settles to the next page only as frames are drawn.
		frames();
	}

	/**
	 * Ten calls of scrollBy move the list by ten steps in all, e.g. step 40 moves it 400 px; the
	 * idle second lets the button's hide or show finish.
	 */
	private void scroll(final RecyclerView list, final int step) {
		for(int i = 0; i < 10; i++) {
			list.scrollBy(0, step);
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private View drawer() {
		return dashboard.findViewById(R.id.navigationDrawer);
	}

	/** Taps the header's drawer button (the avatar of the default header) and lets the drawer slide in. */
	private void openDrawer() {
		// The assert sits in the helper, so a test that cannot open the drawer fails here and not
		// at a later tap.
		dashboard.findViewById(R.id.profileImgIv).performClick();
		frames();
		assertTrue(dashboard.isDrawerOpen());
	}

	/** Draws frames for a second, which drive the drawer's and the pager's animations. */
	private void frames() {
		// A 1×1 bitmap is enough, since the drawing only has to run and its pixels are never read.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

		// Sixty frames of 16 ms, about one second; each idles the looper and draws the window so
		// animations advance.
		for(int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			dashboard.getWindow().getDecorView().draw(canvas);
		}
	}

	private void back() {
		// Calls the activity's back handling directly, then draws frames so any closing animation
		// ends.
		dashboard.onBackPressed();
		frames();
	}

	/** The account picker sheet: the last view over the screen's content. */
	private View sheet() {
		// The picker is added last to the content view, so it is its final child.
		final ViewGroup content = dashboard.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	private boolean peeking() {
		final ViewGroup main = dashboard.findViewById(R.id.mainLayout);
		// The preview is matched by simple class name as the last child of the main layout.
		return main.getChildAt(main.getChildCount() - 1).getClass().getSimpleName().equals("MediaPreviewPopupWindow");
	}

	/** The title of the tip shown over the screen, or null. */
	private String tip() throws Exception {
		// Idles first, so a tip posted by the previous step has time to appear.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		final View tip = tipView();
		// Reads the tip view's private "title" field; String.valueOf turns a CharSequence into a
		// String.
		return (tip != null) ? String.valueOf(field(tip, "title")) : null;
	}

	/** Touches the tip's target, the view it points at. */
	private void tapTip() throws Exception {
		final View tip = tipView();
		// Taps the centre of the tip's private target bounds, with down and up 10 ms apart.
		final Rect target = (Rect) field(tip, "targetBounds");
		final long time = SystemClock.uptimeMillis();

		tip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, target.centerX(), target.centerY(), 0));
		tip.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, target.centerX(), target.centerY(), 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private View tipView() {
		// Tips are direct children of the decor view; the first one found is returned, or null if
		// none is shown.
		final ViewGroup decor = (ViewGroup) dashboard.getWindow().getDecorView();

		for(int i = 0; i < decor.getChildCount(); i++) {
			if(decor.getChildAt(i) instanceof com.getkeepsafe.taptargetview.TapTargetView) {
				return decor.getChildAt(i);
			}
		}

		return null;
	}

	private static Object field(final Object owner, final String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the runtime class, so a field declared in a superclass
		// throws NoSuchFieldException.
		final Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

}
