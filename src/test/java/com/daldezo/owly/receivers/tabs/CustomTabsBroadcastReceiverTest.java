/*
 * Drives the app's Custom Tab menu as a browser would. A fake browser activity and Custom Tabs
 * service are registered with the package manager, then a profile is opened whose website link
 * starts a tab intent aimed at that browser. The PendingIntents attached to the tab's menu items
 * are then fired. Each item is picked by title from the tab's menu extras and sent with a page URL
 * as the intent's data. The main looper is idled after each send, so the clipboard, the toast and
 * the chooser are in place before the asserts.
 */
package com.daldezo.owly.receivers.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.SocialNetworkServer;

/**
 * The menu items the app adds to a Custom Tab, as a browser that shows Custom Tabs sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTabsBroadcastReceiverTest {

	/**
	 * The Robolectric application, whose package manager, clipboard and started activities are the
	 * ones the app uses.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/** A browser that shows Custom Tabs, installed on the device. */
	private void installBrowser() {
		// A browser needs both a VIEW filter for http and https links and a service that matches
		// the Custom Tabs connection action; the test later expects the tab intent to target this
		// package.
		final ShadowPackageManager packages = shadowOf(context.getPackageManager());
		final ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		final ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
		final IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		view.addDataScheme("https");

		packages.addActivityIfNotPresent(browser);
		packages.addIntentFilterForActivity(browser, view);
		packages.addServiceIfNotPresent(tabs);
		packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
	}

	/** Sends the tab's menu item of that title, with the page the tab shows, as the browser does. */
	private static void choose(final Intent tab, final String title, final String page) throws PendingIntent.CanceledException {
		// Items are searched in menu order and the first one with an equal title is sent; a tab
		// intent with no menu extras makes this loop fail with a NullPointerException instead of
		// the assertion below.
		for(Bundle item : tab.<Bundle>getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS)) {
			if(title.equals(item.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE))) {
				((PendingIntent) item.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT)).send(RuntimeEnvironment.getApplication(), 0, new Intent().setData(Uri.parse(page)));
				// Runs the broadcast that the send queued, so the receiver has acted when choose
				// returns.
				ShadowLooper.idleMainLooper();
				return;
			}
		}

		// Reached only when no menu item carries the title.
		throw new AssertionError("No menu item " + title);
	}

	@Test
	public void aWebsiteOpensInACustomTabWhoseMenuCopiesAndSharesThePageShown() throws Exception {
		installBrowser();
		final SocialNetworkServer server = TestApp.server();
		server.reset();
		TestApp.signIn("owly");
		server.setProfile(server.addUser("bird", "Bird Watcher"), "Sings at dawn", "https://bird.example/", null, null);
		// Waiting for the website text means the profile has loaded from the server, so its link
		// can be tapped.
		final Activity profile = screens.setup(ProfilePreviewActivity.class, ProfilePreviewActivity.init(context, "bird")).get();
		Screen.await(() -> Screen.text(profile).contains("https://bird.example/"));

		Screen.tap(profile, "https://bird.example/");
		// The link's tab intent is recorded as started from the profile screen.
		final Intent tab = shadowOf(profile).getNextStartedActivity();
		assertEquals("org.example.browser", tab.getPackage());

		// The page differs from the profile's URL, so the copied text shows the receiver used the
		// URL that came with the menu intent.
		choose(tab, "Copy link", "https://bird.example/songs");
		assertEquals("https://bird.example/songs", context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

		choose(tab, "Share via", "https://bird.example/nests");
		// The chooser is started from the application and not from the profile, so it is read from
		// the application's shadow.
		final Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent wrapped in the chooser carries the page as its text, here the second
		// page sent.
		assertEquals("https://bird.example/nests", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

}
