/*
 * Covers the home-timeline widget end to end. The test server gets a user "bird" with one tweet,
 * and the signed-in user follows it. The home timeline fetched from the server is written into the
 * old tweets table. A widget is then placed through Robolectric's ShadowAppWidgetManager, and its
 * first text is awaited. Next, the bird is read from its profile preview, and the widget's text
 * must change to that tweet. Finally, a click on the widget must start SplashActivity.
 */
package com.daldezo.owly.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.tweets.TweetsDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.tables.old.TweetsTableOld;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.splash.SplashActivity;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.SocialNetworkServer;

/**
 * The home-screen widget of the home timeline, placed on the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineAppWidgetTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	@Test
	public void thePlacedWidgetShowsTheTweetsOfAUserOnceReadAndOpensTheApp() throws Exception {
		final SocialNetworkServer server = TestApp.server();
		// Resets the shared server, so users and tweets from earlier tests don't appear in this
		// timeline.
		server.reset();
		final long bird = server.addUser("bird", "Bird Watcher");
		server.tweet(bird, "morning song");
		final User me = TestApp.signIn("owly");
		server.follow(me.getId(), bird);
		// The home timeline as the app keeps it once loaded.
		TweetsTableOld.saveOrUpdateHomeTimelineTweets(context, TestApp.result(TweetsDataStoreFactory.getDataStore(context, StoreType.SERVER)
				.getHomeTimelineTweets(me, new Params.Builder().appAccount(TestApp.account(me)).build())), me);

		// The launcher knows the app's widget from its manifest; the user places one.
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// Registers TimelineAppWidget as an installed provider, so the shadow manager lists it as
		// it would from the manifest.
		final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context, TimelineAppWidget.class);
		widgets.addInstalledProvider(info);
		final int id = widgets.createWidget(TimelineAppWidget.class, R.layout.timeline_app_widget_layout);
		final TextView tweets = widgets.getViewFor(id).findViewById(R.id.tweetsTv);
		// Before the bird is read, the widget's text starts with "No tweets yet", even though the
		// tweet is already saved.
		Screen.await(() -> tweets.getText().toString().startsWith("No tweets yet"));

		final Activity profile = screens.setup(ProfilePreviewActivity.class, ProfilePreviewActivity.init(context, "bird")).get();
		// Waits until the profile shows "Read" ending a line before tapping it.
		Screen.await(() -> Screen.text(profile).contains("Read\n"));
		Screen.tap(profile, "Read");
		// After Read, the widget must show exactly "@bird: morning song": the user's handle, then
		// the tweet's text.
		Screen.await(() -> ((TextView) widgets.getViewFor(id).findViewById(R.id.tweetsTv)).getText().toString().equals("@bird: morning song"));

		widgets.getViewFor(id).findViewById(R.id.widgetContainerLl).performClick();
		// The next activity the application recorded as started must be SplashActivity.
		assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

}
