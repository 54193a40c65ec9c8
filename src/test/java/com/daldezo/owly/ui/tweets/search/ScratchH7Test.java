package com.daldezo.owly.ui.tweets.search;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.users.discovery.UsersDiscoveryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SocialNetworkServer;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchH7Test {

	static void focus(android.app.Activity a) {
		ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.searchView)).getChildAt(0);
		System.out.println("focus " + ((EditText) bar.getChildAt(1)).requestFocus());
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void users() throws Exception {
		final SocialNetworkServer server = TestApp.server();
		server.reset();
		server.addUser("crow", "Crow");
		for(int i = 0; i < 15; i++) server.addUser("bird" + i, "Bird " + i);
		final User owly = TestApp.signIn("owly");
		server.saveSearch(owly.getId(), "bird");
		server.saveSearch(owly.getId(), "owl");
		final ActivityController<UsersDiscoveryActivity> c = Robolectric.buildActivity(UsersDiscoveryActivity.class, UsersDiscoveryActivity.init(RuntimeEnvironment.getApplication())).setup();
		final UsersDiscoveryActivity a = c.get();
		TestApp.play(1500);
		System.out.println("U1:\n" + Screen.text(a) + " expanded=" + a.isSearchViewExpanded());
		Screen.submit(a, "cro");
		TestApp.play(3000);
		System.out.println("U2:\n" + Screen.text(a) + " expanded=" + a.isSearchViewExpanded());
		focus(a);
		Screen.type(a, "");
		TestApp.play(1000);
		System.out.println("U3:\n" + Screen.text(a) + " expanded=" + a.isSearchViewExpanded());
		Screen.type(a, "b");
		TestApp.play(1000);
		System.out.println("U3b:\n" + Screen.text(a) + " expanded=" + a.isSearchViewExpanded());
		Screen.tap(a, "bird");
		TestApp.play(3000);
		System.out.println("U4:\n" + Screen.text(a) + " expanded=" + a.isSearchViewExpanded());
		View sv = a.findViewById(R.id.searchView);
		((RecyclerView) a.findViewById(R.id.recyclerView)).scrollBy(0, 300);
		TestApp.play(1000);
		System.out.println("ty " + sv.getTranslationY() + " h " + sv.getHeight());
		((RecyclerView) a.findViewById(R.id.recyclerView)).scrollBy(0, -300);
		TestApp.play(1000);
		System.out.println("ty " + sv.getTranslationY() + " h " + sv.getHeight());
		Screen.longTap(a, "Bird 1");
		Screen.tap(a, "Follow");
		TestApp.play(3000);
		a.onBackPressed();
		System.out.println("finishing " + a.isFinishing() + " sticky " + EventBus.getDefault().getStickyEvent(com.daldezo.owly.events.PerformedUserActionsEvent.class));
	}

	@Test
	public void offline() throws Exception {
		final SocialNetworkServer server = TestApp.server();
		server.reset();
		server.addUser("crow", "Crow");
		final User owly = TestApp.signIn("owly");
		TestApp.network(false);
		final ActivityController<UsersDiscoveryActivity> c = Robolectric.buildActivity(UsersDiscoveryActivity.class, UsersDiscoveryActivity.init(RuntimeEnvironment.getApplication(), "crow")).setup();
		final UsersDiscoveryActivity a = c.get();
		TestApp.play(2000);
		System.out.println("O1:\n" + Screen.text(a) + " expanded=" + a.isSearchViewExpanded());
		TestApp.network(true);
		TestApp.play(2000);
		System.out.println("O2:\n" + Screen.text(a) + " expanded=" + a.isSearchViewExpanded());
	}

	@Test
	public void hashtag() throws Exception {
		final SocialNetworkServer server = TestApp.server();
		server.reset();
		final User bird = TestApp.signIn("bird");
		TestApp.signIn("owly");
		server.tweet(bird.getId(), "Owls at #night");
		server.tweet(bird.getId(), "Stars at #night");
		final ActivityController<TweetSearchActivity> c = Robolectric.buildActivity(TweetSearchActivity.class, TweetSearchActivity.init(RuntimeEnvironment.getApplication(), "owls")).setup();
		final TweetSearchActivity a = c.get();
		TestApp.play(2000);
		System.out.println("H1:\n" + Screen.text(a));
		Screen.tapLink(a, "Owls at #night", "#night");
		TestApp.play(2000);
		System.out.println("H2:\n" + Screen.text(a) + " started " + shadowOf(a).getNextStartedActivity());
	}
}
