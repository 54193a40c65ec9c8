package com.daldezo.owly.ui.tweets.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.SocialNetworkServer;

/**
 * The tweet lists: their loading from the stand-in server and from the database they are archived
 * in, pulling down, the next pages, a failed load, the bubble of new tweets and the kept position.
 */
@RunWith(RobolectricTestRunner.class)
public class TweetsFragmentTest {

	private SocialNetworkServer server;
	private User me;
	private long bird;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		me = TestApp.signIn("owly");
		bird = server.addUser("bird", "Bird");
		server.follow(me.getId(), bird);
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/** A screen of one list of the given type (1: the home timeline), as TweetsActivity shows it. */
	private ActivityController<TweetsActivity> open(final int tweetsType) {
		return screens.setup(TweetsActivity.class, TweetsActivity.init(RuntimeEnvironment.getApplication(), tweetsType));
	}

	static TweetsFragment list(final Activity activity) {
		return (TweetsFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(TweetsActivity.TAG);
	}

	/** The texts of the list's tweets, top first. */
	static List<String> texts(final TweetsFragment list) {
		final List<String> texts = new ArrayList<>();

		for(int i = 0; i < list.getDatasetSize(); i++) {
			final TweetItem item = list.getTweetItemAt(i);

			if(item != null) {
				texts.add(item.getItemModel().getText(""));
			}
		}

		return texts;
	}

	private static Map<Integer, List<String>> lists(final FragmentActivity dashboard) {
		final Map<Integer, List<String>> lists = new TreeMap<>();

		for(Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
			if(fragment instanceof TweetsFragment) {
				lists.put(((TweetsFragment) fragment).getTweetsType(), texts((TweetsFragment) fragment));
			}
		}

		return lists;
	}

	/** The Dashboard's four tweet lists by their type, once each shows its tweets. */
	private String dashboardLists() throws InterruptedException {
		final FragmentActivity dashboard = screens.setup(DashboardActivity.class, null).get();
		Screen.await(() -> (lists(dashboard).size() == 4) && !lists(dashboard).containsValue(Collections.emptyList()));
		return lists(dashboard).toString();
	}

	@Test
	public void theTimelinesComeFromTheServerAndAgainFromTheDatabase() throws Exception {
		final long song = server.tweet(bird, "a nice song");
		// in the trends area that the settings hold at first, around San Francisco
		TestApp.postAt("bird", "#owls at night", 37.78, -122.40);
		server.tweet(me.getId(), "my own words");
		server.like(me.getId(), song);
		OwlyApplication.getInstance().getDependenciesComponent().trendsRepository().addOrUpdateTrend(new Trend("#owls").setSelected(true), me).blockingGet();

		// 0: own tweets, 1: home, 2: likes, 3: trending
		assertEquals("{0=[my own words], 1=[my own words, #owls at night, a nice song], 2=[a nice song], 3=[#owls at night]}", dashboardLists());

		server.stop();

		try {
			// the home archive leaves the user's own tweets out
			assertEquals("{0=[my own words], 1=[#owls at night, a nice song], 2=[a nice song], 3=[#owls at night]}", dashboardLists());
		} finally {
			server.start();
		}
	}

	@Test
	public void pullingDownBringsTheNewTweetsWithABubbleThatScrollsToThem() throws Exception {
		server.tweet(bird, "first song");
		final ActivityController<TweetsActivity> screen = open(1);
		final TweetsFragment list = list(screen.get());
		Screen.await(() -> list.getDatasetSize() == 1);

		// the stand-in's ids follow each other: the new tweet's id is the listed one's plus one
		server.tweet(bird, "second song");
		list.onRefresh();
		Screen.await(() -> list.getDatasetSize() == 2);
		assertEquals("[second song, first song]", texts(list).toString());

		Screen.tap(screen.get(), "New tweets");
		assertEquals(View.GONE, screen.get().findViewById(R.id.scrollToTopBtn).getVisibility());
		assertEquals(0, list.getRecyclerViewFirstVisiblePosition());
	}

	@Test
	public void aFailedLoadShowsTheErrorAndPullingDownTriesAgain() throws Exception {
		server.tweet(bird, "first song");
		server.stop();
		final ActivityController<TweetsActivity> screen;

		try {
			screen = open(1);
			Screen.await(() -> Screen.text(screen.get()).contains("Could not load the tweets"));
		} finally {
			server.start();
		}

		list(screen.get()).onRefresh();
		Screen.await(() -> Screen.text(screen.get()).contains("first song"));
		assertFalse(Screen.text(screen.get()).contains("Could not load the tweets"));
	}

	@Test
	public void theHomeTimelineAloneLeavesOutTheTweetsWithMutedWords() throws Exception {
		final long cat = server.addUser("cat", "Cat");
		server.retweet(bird, server.tweet(cat, "#owls everywhere"));
		server.tweet(bird, "@owly #Owls at night");
		server.tweet(bird, "@owly bats at night");
		OwlyApplication.getInstance().getBlockedWordsRepository().addWordText("#owls").blockingGet();

		final TweetsFragment home = list(open(1).get());
		Screen.await(() -> !home.isDatasetEmpty());
		assertEquals("[@owly bats at night]", texts(home).toString());

		final TweetsFragment mentions = list(open(9).get());
		Screen.await(() -> mentions.getDatasetSize() == 2);
	}

	/** Sixty tweets of the home timeline, archived by a first screen that is left at its eighth row. */
	private void archiveSixtyTweetsLeftAtTheEighth() throws InterruptedException {
		for(int i = 1; i <= 60; i++) {
			server.tweet(bird, "song " + i);
		}

		final ActivityController<TweetsActivity> first = open(1);
		Screen.await(() -> list(first.get()).getDatasetSize() == 60);
		((RecyclerView) first.get().findViewById(R.id.recyclerView)).scrollBy(0, 1500);
		assertEquals(7, list(first.get()).getListFirstVisiblePosition());
		first.pause().stop();
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		archiveSixtyTweetsLeftAtTheEighth();
		final ActivityController<TweetsActivity> screen = open(1);
		final TweetsFragment list = list(screen.get());
		// a page of the database holds fifty tweets; the server is asked for newer ones meanwhile
		Screen.await(() -> list.getDatasetSize() == 50);
		Screen.await(() -> !((SwipeRefreshLayout) screen.get().findViewById(R.id.swipeRefreshLayout)).isRefreshing());

		((RecyclerView) screen.get().findViewById(R.id.recyclerView)).scrollBy(0, 100000);
		Screen.await(() -> list.getDatasetSize() == 60);

		// the pages neither repeat nor skip a tweet
		for(int i = 0; i < 60; i++) {
			assertEquals("song " + (60 - i), texts(list).get(i));
		}
	}

	@Test
	public void theHomeTimelineReopensWhereItWasLeft() throws Exception {
		archiveSixtyTweetsLeftAtTheEighth();
		final ActivityController<TweetsActivity> screen = open(1);
		Screen.await(() -> list(screen.get()).getDatasetSize() == 50);

		assertEquals(7, list(screen.get()).getListFirstVisiblePosition());
		assertTrue(Screen.text(screen.get()).contains("song 53"));
	}

}
