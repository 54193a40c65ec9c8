/*
 * Tests the settings list that the dashboard shows behind its fifth bottom tab (index 4), with
 * accounts bird and owly signed in and owly, signed in last, selected. Before each test the server
 * is reset, the default settings are saved, sticky EventBus events are dropped and a fresh
 * dashboard is opened on that tab. show() scrolls the list until a line of the screen's text
 * equals a label, and tap() uses it before tapping that row. Most tests then read the saved
 * settings back from the repository, or check the intent the dashboard started and whether it
 * finished. After each test the billing purchases and their cache are cleared, so a Pro upgrade
 * from one test never reaches the next.
 */
package com.daldezo.owly.ui.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daldezo.commonwidgets.widget.TABottomBar;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.NavigationType;
import com.daldezo.owly.model.Setting;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.itempurchase.ItemPurchaseActivity;
import com.daldezo.owly.ui.selection.header.HeaderSelectionActivity;
import com.daldezo.owly.ui.selection.theme.ThemeSelectionActivity;
import com.daldezo.owly.ui.selection.transitionanimation.TransitionAnimationSelectionActivity;
import com.daldezo.owly.ui.signin.pre.PreSignInActivity;
import com.daldezo.owly.ui.splash.SplashActivity;
import com.daldezo.owly.ui.trends.main.TrendsActivity;
import com.daldezo.owly.ui.tweets.digest.TweetDigestConfigurationActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.daldezo.owly.ui.users.main.UsersActivity;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The settings page as the dashboard shows it (its last page), with two accounts stored and
 * "owly" selected.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	private final Context context = ApplicationProvider.getApplicationContext();
	private final SettingsRepository settings = OwlyApplication.getInstance().getSettingsRepository();
	/**
	 * Replaced by open() and by the navigation test's rebuilt dashboard, and ended through
	 * close().
	 */
	private ActivityController<DashboardActivity> controller;
	/** The other screens the test opened. */
	private final Screens screens = new Screens();
	private DashboardActivity dashboard;
	/**
	 * The fragment of the current dashboard, taken again after each open() because every open
	 * builds a new dashboard.
	 */
	private SettingsFragment fragment;

	@Before
	public void openTheSettings() {
		TestApp.server().reset();
		TestApp.signIn("bird");
		TestApp.signIn("owly");
		// Saving the defaults undoes any setting that an earlier test changed.
		settings.saveSync(AppSettings.getDefaultSettings(context));
		// Removing sticky events keeps events posted in an earlier test from being delivered to
		// the new dashboard.
		EventBus.getDefault().removeAllStickyEvents();
		open();
	}

	@After
	public void closeUnpaid() {
		screens.close();
		close();
		// Both the purchases given to the billing client and the cached purchase data are cleared,
		// so the app sees no Pro upgrade.
		BillingClient.setPurchasesForTesting(Collections.emptyList());
		PurchasesCachedDataStore.clearCache(PurchasesDataStoreFactory.get(context, true));
	}

	// The list, its rows, switches and section headers

	@Test
	public void theListShowsItsSectionsWithTheSelectedAccountFirst() {
		final String top = Screen.text(dashboard);
		// In the Account section the selected account's name and handle come first, followed
		// directly by the Add account row.
		assertTrue(top, top.substring(top.indexOf("Account")).startsWith("Account\nowly\n@owly\nAdd account"));

		// show() fails the test if a header cannot be reached by scrolling through the whole list.
		for(String section : new String[] {"General", "In-app purchases", "Tweets", "Filtering", "Appearance", "Notifications", "Legal"}) {
			show(section);
		}
	}

	@Test
	public void eachScreenRowOpensItsScreen() throws Exception {
		// Each row's label is paired with the activity class that tapping it must start.
		final Object[][] rows = {{"Add account", PreSignInActivity.class}, {"Tweet digest", TweetDigestConfigurationActivity.class},
				{"Hidden tweets", TweetsActivity.class}, {"Muted users", UsersActivity.class}, {"Muted words", TrendsActivity.class},
				{"Header", HeaderSelectionActivity.class}, {"Transition animations", TransitionAnimationSelectionActivity.class}};

		for(Object[] row : rows) {
			tap((String) row[0]);
			// The row's label is the assertion message, so a failure names the row that started
			// the wrong screen.
			assertEquals((String) row[0], ((Class<?>) row[1]).getName(), Screen.nextStartedActivity(dashboard).getComponent().getClassName());
		}
	}

	@Test
	public void theNavigationPickedIsSavedAndTheRestartedDashboardUsesIt() throws Exception {
		tap("Navigation");
		Screen.tap(dashboard, "Top Navigation");
		// The choice is saved before the dashboard restarts, so it is read from the repository
		// right away.
		assertEquals(NavigationType.TOP_NAVIGATION, settings.getSync().getResult().getNavigationType());

		final Intent restart = Screen.nextStartedActivity(dashboard);
		// The old dashboard is ended before a new one is built from the restart intent. The top
		// tab layout shows and the bottom bar is hidden.
		close();
		controller = Robolectric.buildActivity(DashboardActivity.class, restart).setup();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tabLayout).getVisibility());
		assertEquals(View.GONE, controller.get().findViewById(R.id.bottomBar).getVisibility());
	}

	@Test
	public void aThemePickedOnItsScreenIsSavedAndTheDashboardRestarts() throws Exception {
		tap("Theme");
		final Intent intent = Screen.nextStartedActivity(dashboard);
		assertEquals(ThemeSelectionActivity.class.getName(), intent.getComponent().getClassName());

		// The dashboard is paused and stopped while the theme screen is in front, then restarted
		// and resumed after the pick, as on a real return to it.
		controller.pause().stop();
		final ThemeSelectionActivity themes = screens.setup(ThemeSelectionActivity.class, intent).get();
		((ViewPager) themes.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		themes.findViewById(R.id.pickBtn).performClick();
		controller.restart().resume();

		assertEquals(Themes.OWLY_DARK.getId(), settings.getSync().getResult().getTheme().getId());
		assertRestarted();
	}

	@Test
	public void aSwitchIsSavedAndTheRowShowsItOn() {
		assertFalse(settings.getSync().getResult().isPerformanceModeEnabled());
		tap("Performance mode");

		assertTrue(settings.getSync().getResult().isPerformanceModeEnabled());
		assertTrue(fragment.getSettingItemForTag(SettingsModel.SETTING_TAG_PERFORMANCE_MODE).isChecked());
	}

	@Test
	public void eachSwitchWritesTheSettingItsRowReadsBack() throws Exception {
		// A separate model reads the repository, so each check sees what was saved and not what
		// the fragment shows.
		final SettingsModel model = new SettingsModel(settings, OwlyApplication.getInstance().getUsersRepository());

		for(SectionItem section : model.getSections(context)) {
			for(Setting setting : section.getItemModel().getItems()) {
				if(setting.hasSwitch() && setting.isEnabled()) {
					// The presenter is called with a null view and the opposite of the current
					// state, for enabled switches only. A fresh getSections call then reads the
					// setting back by its tag.
					presenter().onSettingSwitchClicked(null, section, setting, !setting.isChecked());
					assertEquals(setting.getTitle(), !setting.isChecked(), find(model.getSections(context), setting.getTag()).isChecked());
				}
			}
		}
	}

	@Test
	public void theAccountHeaderSwitchesToTheOtherAccount() throws Exception {
		// Tapping the account header opens a picker in which the other account can be chosen.
		fragment.getView().findViewById(R.id.contentContainerRl).performClick();
		Screen.tap(dashboard, "@bird");

		assertEquals("bird", OwlyApplication.getInstance().getUsersRepository().getSelectedSignedInUserSync().getResult().getUsername());
		assertRestarted();
	}

	// Sign out, restore defaults

	@Test
	public void signingOutRemovesTheAccountAndRestartsAsTheOtherOne() throws Exception {
		tap("Sign out");
		Screen.tap(dashboard, "Sign out @owly");

		// Only bird is left, and the dashboard relaunches as that account.
		assertEquals("[bird]", TestApp.usernames(TestApp.result(OwlyApplication.getInstance().getUsersRepository().getLocalSignedInUsersSync())));
		assertRestarted();
	}

	@Test
	public void signingOutTheLastAccountStartsTheAppOver() throws Exception {
		tap("Sign out");
		Screen.tap(dashboard, "Sign out @owly");
		// Reopening builds the dashboard again with bird selected, so the second sign-out removes
		// the last account and leads to the splash screen.
		open();
		tap("Sign out");
		Screen.tap(dashboard, "Sign out @bird");

		assertEquals(SplashActivity.class.getName(), Screen.nextStartedActivity(dashboard).getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void restoringTheDefaultsResetsTheSettingsOnlyWhenConfirmed() throws Exception {
		settings.saveSync(settings.getSync().getResult().setPerformanceModeEnabled(true));

		tap("Restore defaults");
		// Cancel keeps the stored value, and only Restore puts the defaults back and restarts the
		// dashboard.
		Screen.tap(dashboard, "Cancel");
		assertTrue(settings.getSync().getResult().isPerformanceModeEnabled());

		tap("Restore defaults");
		Screen.tap(dashboard, "Restore");
		assertFalse(settings.getSync().getResult().isPerformanceModeEnabled());
		assertRestarted();
	}

	// The sync interval, the notification sounds

	@Test
	public void theProRowsStayLockedWithoutPro() {
		// The sync switch is tapped first, before the interval row is tapped. Each Pro row then
		// shows the Pro dialog, which is dismissed, and no screen is started.
		tap("Background sync");
		for(String row : new String[] {"Background sync interval", "Font", "Notifications sound"}) {
			tap(row);
			assertTrue(row, Screen.text(dashboard).contains("This feature comes with Owly Pro."));
			Screen.dialog().dismiss();
		}

		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void withProThePickedSyncIntervalIsSavedAndShown() throws Exception {
		upgrade();
		tap("Background sync");
		tap("Background sync interval");
		Screen.tap(dashboard, "30 minutes");
		Screen.tap(dashboard, "OK");

		assertEquals(AppSettings.SyncInterval.THIRTY_MINUTES, settings.getSync().getResult().getBackgroundSyncInterval());
		// Thirty minutes is 30 × 60 × 1000 = 1,800,000 ms, the repeat interval of the scheduled
		// alarm.
		assertEquals(30 * 60 * 1000L, shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().interval);
		show("30 minutes");
	}

	@Test
	public void withProTheSoundIsSilentOrASystemRingtonePickedOnceStorageMayBeRead() throws Exception {
		upgrade();
		tap("Notifications sound");
		Screen.tap(dashboard, "Silent");
		assertEquals(AppSettings.SILENT_NOTIFICATION_SOUND.toString(), settings.getSync().getResult().getGeneralNotificationsRingtone());

		tap("Notifications sound");
		Screen.tap(dashboard, "System ringtones");
		// Choosing system ringtones first asks for read access to storage. Robolectric records
		// this as a started permission-request activity, and no ringtone picker starts yet.
		final ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dashboard).getNextStartedActivity().getAction());
		assertNull(shadowOf(dashboard).getNextStartedActivity());

		shadowOf(OwlyApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Granting the permission and delivering the result lets the dashboard open the ringtone
		// picker.
		dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		final Intent picker = Screen.nextStartedActivity(dashboard);
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

		final Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// The URI returned by the picker is stored as the notifications ringtone.
		shadowOf(dashboard).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), settings.getSync().getResult().getGeneralNotificationsRingtone());
	}

	// Pro upgrade, restore purchases (PurchaseRestoringDialogTest), promo codes

	@Test
	public void upgradingToProOpensThePurchaseScreen() throws Exception {
		tap("Upgrade to pro");
		Screen.tap(dashboard, "Upgrade");

		assertEquals(ItemPurchaseActivity.class.getName(), Screen.nextStartedActivity(dashboard).getComponent().getClassName());
	}

	@Test
	public void aPromoCodeIsCheckedThenRedeemedAtTheStore() throws Exception {
		tap("Redeem code");
		// The code field has focus when the dialog opens, so it is reached through
		// getCurrentFocus.
		final EditText input = (EditText) Screen.dialog().getCurrentFocus();
		input.setText("not a code!");
		Screen.tap(dashboard, "Redeem");
		// A code that fails the format check gets an error on the field, and nothing is started.
		assertEquals("Please check what you entered.", input.getError().toString());
		assertNull(shadowOf(dashboard).getNextStartedActivity());

		input.setText("OWLY2020");
		Screen.tap(dashboard, "Redeem");
		// A valid code opens the store's redeem page with the code appended, and the dialog
		// closes.
		assertEquals("https://play.google.com/redeem?code=OWLY2020", Screen.nextStartedActivity(dashboard).getDataString());
		assertNull(Screen.dialog());
	}

	// Update banner, back, info and legal rows, scroll to top

	@Test
	public void anUpdateFromTheStoreShowsTheBannerDownloadsAndRestarts() throws Exception {
		final FakeAppUpdateManager store = new FakeAppUpdateManager(context);
		final Object view = fragment.getView().findViewById(R.id.appUpdateView);
		// Swaps the banner view's private update manager for FakeAppUpdateManager and registers
		// the view as its install listener, so the test controls the whole update flow.
		final Field manager = view.getClass().getDeclaredField("mAppUpdateManager");
		manager.setAccessible(true);
		manager.set(view, store);
		store.registerListener((com.google.android.play.core.install.InstallStateUpdatedListener) view);

		// Pausing and resuming makes the view check again, now with an update at version code 2.
		// The banner text and the badge on the settings tab (its first child's second child) then
		// show.
		store.setUpdateAvailable(2);
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(Screen.text(dashboard).contains("A new version of the app is available."));
		assertEquals(View.VISIBLE, ((ViewGroup) settingsTab().getChildAt(0)).getChildAt(1).getVisibility());

		Screen.tap(dashboard, "Update");
		// The fake steps through accept, download start and completion. Tapping Restart then makes
		// the manager show the install splash screen.
		store.userAcceptsUpdate();
		store.downloadStarts();
		store.downloadCompletes();
		ShadowLooper.idleMainLooper();
		Screen.tap(dashboard, "Restart");
		assertTrue(store.isInstallSplashScreenVisible());
	}

	@Test
	public void backClosesAnOpenSheetFirst() {
		tap("Restore defaults");
		assertTrue(Screen.text(dashboard).contains("Restore the default settings?"));
		// Back dismisses the open restore sheet and does not finish the dashboard.
		dashboard.onBackPressed();
		ShadowLooper.idleMainLooper();

		assertFalse(Screen.text(dashboard).contains("Restore the default settings?"));
		assertFalse(dashboard.isFinishing());
	}

	@Test
	public void theInfoAndLegalRowsShowTheirTexts() {
		tap("About");
		assertTrue(Screen.text(Screen.dialog().getWindow().getDecorView()).contains("Owly\nVersion 2.3.0"));
		Screen.tap(dashboard, "OK");

		tap("Terms of service");
		assertTrue(Screen.text(dashboard).contains("The app stores your data only on this device."));
		Screen.tap(dashboard, "OK");

		tap("Feedback");
		// Robolectric provides no email app, so Feedback reports it with a toast.
		assertEquals("No email app was found on this device.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reselectingTheTabScrollsBackToTheTop() {
		show("Legal");
		assertFalse(Screen.text(dashboard).contains("Add account"));
		// Reselecting the settings tab scrolls the list back to the top, so the Add account row
		// shows again.
		settingsTab().performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(Screen.text(dashboard).contains("Add account"));
	}

	private void open() {
		// Any earlier dashboard is ended before a new one is built.
		close();
		controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		dashboard = controller.get();
		settingsTab().performClick();
		ShadowLooper.idleMainLooper();
		// Index 4 matches the tab tapped just before, after the looper ran the tab switch.
		fragment = (SettingsFragment) dashboard.getFragmentAt(4);
	}

	private ViewGroup settingsTab() {
		return ((TABottomBar) dashboard.findViewById(R.id.bottomBar)).getItemAt(4);
	}

	private void close() {
		if(controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Buys the upgrade in the billing stand-in and restores it through its row. */
	private void upgrade() throws Exception {
		// The billing client will report one purchase of pro_upgrade. The Restore purchases row
		// must turn on Pro and remove the Upgrade to pro row.
		BillingClient.setPurchasesForTesting(Collections.singletonList(new Purchase("{\"productId\":\"pro_upgrade\",\"purchaseToken\":\"token\"}", null)));
		tap("Restore purchases");
		assertTrue(AppPurchasesCommon.isUpgradedToPro(context));
		assertFalse(Screen.text(dashboard).contains("Upgrade to pro"));
	}

	/** Scrolls the list until a view shows the text. */
	private void show(final String text) {
		final RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);

		// A newline is added on both sides so the label matches a whole line of the screen's text,
		// not part of a longer one. Each pass scrolls to the next position, and the test fails
		// once the index reaches the item count.
		for(int i = 0; !("\n" + Screen.text(dashboard)).contains("\n" + text + "\n"); i++) {
			assertTrue(text + " not in the list", i < list.getAdapter().getItemCount());
			list.scrollToPosition(i);
			ShadowLooper.idleMainLooper();
		}
	}

	private void tap(final String row) {
		show(row);
		Screen.tap(dashboard, row);
	}

	/**
	 * Holds for tests that end by relaunching the dashboard and finishing the current one.
	 */
	private void assertRestarted() throws InterruptedException {
		assertEquals(DashboardActivity.class.getName(), Screen.nextStartedActivity(dashboard).getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
	}

	private SettingsContract.ActionListener presenter() throws Exception {
		// The presenter is a private field of the fragment, so it is read by reflection.
		final Field field = SettingsFragment.class.getDeclaredField("mActionListener");
		field.setAccessible(true);
		return (SettingsContract.ActionListener) field.get(fragment);
	}

	/**
	 * Searches every section for the setting with the tag, using equals, and returns null when
	 * none has it.
	 */
	private static Setting find(final ArrayList<SectionItem> sections, final Object tag) {
		for(SectionItem section : sections) {
			for(Setting setting : section.getItemModel().getItems()) {
				if(setting.getTag().equals(tag)) {
					return setting;
				}
			}
		}

		return null;
	}

}
