package com.daldezo.owly.testing;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.daldezo.owly.ui.gallery.main.GalleryActivity;
import com.daldezo.owly.ui.lists.preview.ListPreviewActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.daldezo.owly.ui.tweets.search.TweetSearchActivity;
import com.daldezo.owly.ui.users.discovery.UsersDiscoveryActivity;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The screens a test opens. A test class ends them in its @After with close(), so that none of
 * their work runs on into the next test.
 */
public final class Screens {

	/**
	 * The screens whose destroy fails in the app: their toString() reads the presenter's view, which
	 * the presenter drops in onDestroy, and Robolectric's lifecycle monitor logs the destroyed screen.
	 * They end as far as paused and stopped, which drops their pending work.
	 */
	private static final List<Class<?>> DESTROY_FAILS = Arrays.asList(TweetsActivity.class, TweetSearchActivity.class,
			ProfilePreviewActivity.class, ListPreviewActivity.class, GalleryActivity.class, UsersDiscoveryActivity.class);

	private final Deque<ActivityController<?>> opened = new ArrayDeque<>();

	/** Starts the activity with the intent (null: its plain one) as the system does: created, started and resumed. */
	public <T extends Activity> ActivityController<T> setup(final Class<T> type, final Intent intent) {
		return add(Robolectric.buildActivity(type, intent).setup());
	}

	/** Keeps a screen that the test opened itself, to be ended with the others. */
	public <T extends Activity> ActivityController<T> add(final ActivityController<T> screen) {
		opened.push(screen);
		return screen;
	}

	/** Ends each screen, the last opened first: paused if resumed, stopped and destroyed. */
	public void close() {
		while(!opened.isEmpty()) {
			final ActivityController<?> screen = opened.pop();

			if(!DESTROY_FAILS.contains(screen.get().getClass())) {
				screen.close();
				continue;
			}

			final Lifecycle.State state = ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();

			if(state.isAtLeast(Lifecycle.State.RESUMED)) {
				screen.pause();
			}

			if(state.isAtLeast(Lifecycle.State.STARTED)) {
				screen.stop();
			}
		}
	}

}
