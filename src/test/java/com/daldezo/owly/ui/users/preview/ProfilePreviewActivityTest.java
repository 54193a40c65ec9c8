/*
 * Drives the profile screen under Robolectric against a SocialNetworkServer reset before each
 * test, with me signed in and bird added. Most tests open bird's profile by username and wait for
 * the buttons that come with the relationship. They then tap switches, sheets and header views and
 * check the shown text, the follows, mutes and readings in the server and local stores, the
 * activities started, the toasts and the sticky events posted on back. buttons() cuts the
 * relationship buttons out of the screen text so their states can be compared as one string.
 */
package com.daldezo.owly.ui.users.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.users.UsersDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.UserInfoChangeEvent;
import com.daldezo.owly.events.streams.UserStreamingEvent;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.conversations.ConversationsActivity;
import com.daldezo.owly.ui.mediapreview.main.MediaPreviewActivity;
import com.daldezo.owly.ui.users.main.UsersActivity;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.SocialNetworkServer;

/**
 * A profile opened by username, with its header, tabs, switches, sheets and buttons, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePreviewActivityTest {

	private SocialNetworkServer server;
	private User me;
	/**
	 * Server id of bird, used for relationships, readings and intent checks.
	 */
	private long bird;
	/**
	 * The screen opened last; every helper reads from it.
	 */
	private ProfilePreviewActivity activity;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		me = TestApp.signIn("owly");
		bird = server.addUser("bird", "Bird Watcher");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private void open(final Intent intent, final String shown) throws InterruptedException {
		activity = screens.setup(ProfilePreviewActivity.class, intent).get();
		await(shown);
	}

	private void open() throws InterruptedException {
		// The profile's buttons come with its relationship, after the tabs.
		open(ProfilePreviewActivity.init(activityContext(), "bird"), "Message\nTweets");
	}

	private static android.content.Context activityContext() {
		// The application instance stands in as the context for the intent factories.
		return OwlyApplication.getInstance();
	}

	private void await(final String text) throws InterruptedException {
		Screen.await(() -> Screen.text(activity).contains(text));
	}

	private String buttons() {
		final String text = Screen.text(activity);
		// Takes the text between "followers\n" and "Message"; the 10 skips "followers\n" itself,
		// so "1\nfollowers\nFollow\nRead\nMute\nMessage" gives "Follow\nRead\nMute\n".
		return text.substring(text.indexOf("followers\n") + 10, text.indexOf("Message"));
	}

	private String followings() {
		return TestApp.usernames(TestApp.result(UsersDataStoreFactory.get(activity, StoreType.SERVER)
				.getFollowings(me, new Params.Builder().appAccount(TestApp.account(me)).authorId(me.getId()).build())));
	}

	private boolean reads() {
		// True when bird's id is among me's readings in the local repository.
		return OwlyApplication.getInstance().getReadingsRepository().getReadingsSync(me).getResult().contains(bird);
	}

	private BaseHeaderView header() {
		// The header view is the first child of its holder layout.
		return (BaseHeaderView) ((FrameLayout) activity.findViewById(R.id.headerHolderFl)).getChildAt(0);
	}

	@Test
	public void aProfileByUsernameShowsItsHeaderCountsAndTabsOfTweetsAndLikes() throws Exception {
		final long crow = server.addUser("crow", "Crow");
		server.follow(bird, me.getId());
		server.follow(crow, bird);
		server.tweet(bird, "first song");
		// bird follows me and is followed by crow, giving one following and one follower, and
		// bird's like of crow's tweet gives the Likes tab its row.
		server.like(bird, server.tweet(crow, "caw"));

		open();
		await("first song");
		await("caw");
		// The header reads the username, name, both counts at 1, the three switches and the tabs
		// in this order.
		assertTrue(Screen.text(activity), Screen.text(activity).startsWith("@bird\nBird Watcher\n@bird\n1\nfollowing\n1\nfollowers\nFollow\nRead\nMute\nMessage\nTweets\nLikes\nLists\n"));
	}

	@Test
	public void aProfileThatCouldNotLoadLoadsOnceTheNetworkComesBack() throws Exception {
		server.stop();

		try {
			activity = screens.setup(ProfilePreviewActivity.class, ProfilePreviewActivity.init(activityContext(), "bird")).get();
			// With the server stopped the profile fails to load, shows a toast and no header.
			Screen.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(Screen.text(activity).contains("Bird Watcher"));
		} finally {
			server.start();
		}

		// Signalling the network after the server restarts makes the screen load without another
		// open.
		TestApp.network(true);
		await("Bird Watcher");
		await("Tweets");
	}

	@Test
	public void theFollowSwitchFollowsAtOnceAndUnfollowsOnceConfirmed() throws Exception {
		open();

		Screen.tap(activity, "Follow");
		Screen.await(() -> followings().equals("[bird]"));
		// The followers count goes to 1 and the switch reads Following.
		await("1\nfollowers\nFollowing\n");

		Screen.tap(activity, "Following");
		// Tapping Following only asks; the server still lists bird until the confirm.
		assertEquals("[bird]", followings());
		Screen.tap(activity, "Unfollow @bird");
		Screen.await(() -> followings().equals("[]"));
		// After the confirmed unfollow the count is back to 0 and the switch reads Follow.
		await("0\nfollowers\nFollow\n");
	}

	@Test
	public void theMuteSwitchMutesOnceConfirmedAndUnmutesAtOnce() throws Exception {
		open();

		Screen.tap(activity, "Mute");
		Screen.tap(activity, "Mute @bird");
		// The mute acts only after its confirm, and then the switch reads Muted.
		Screen.await(() -> buttons().equals("Follow\nRead\nMuted\n"));

		Screen.tap(activity, "Muted");
		Screen.await(() -> buttons().equals("Follow\nRead\nMute\n"));
		// Unmuting needs no confirm and leaves the server's muted list empty.
		assertEquals("[]", TestApp.usernames(TestApp.result(UsersDataStoreFactory.get(activity, StoreType.SERVER)
				.getMutedUsers(me, new Params.Builder().appAccount(TestApp.account(me)).build()))));
	}

	@Test
	public void offlineTheSwitchesToastAndSendNothing() throws Exception {
		open();
		TestApp.network(false);

		Screen.tap(activity, "Follow");
		assertEquals("Could not follow the user. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		Screen.tap(activity, "Mute");
		assertEquals("Could not mute the user. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		// Neither switch changed state after its offline toast.
		assertEquals("Follow\nRead\nMute\n", buttons());
		assertEquals("[]", followings());
	}

	@Test
	public void theReadSwitchFollowsAndReadsAndStopsReadingOnceConfirmed() throws Exception {
		open();

		Screen.tap(activity, "Read");
		// Read also follows, so both switches change and the server lists bird.
		Screen.await(() -> buttons().equals("Following\nReading\nMute\n"));
		assertTrue(reads());
		assertEquals("[bird]", followings());

		Screen.tap(activity, "Reading");
		Screen.tap(activity, "Stop reading @bird");
		// Stopping the reading keeps the follow.
		Screen.await(() -> buttons().equals("Following\nRead\nMute\n"));
		assertFalse(reads());
	}

	@Test
	public void aReadingWhoseFollowTheServerRefusesIsUndone() throws Exception {
		open();
		server.reset();

		// The refused follow undoes the reading in the background: that work ends before the checks.
		TestApp.settle(() -> Screen.tap(activity, "Read"));
		Screen.await(() -> "Could not follow the user. Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
		Screen.await(() -> buttons().equals("Follow\nRead\nMute\n"));
		// With the follow refused, the reading is removed too.
		assertFalse(reads());
	}

	@Test
	public void thePictureAndBannerOpenTheMediaViewerAndTheWebsiteABrowser() throws Exception {
		// Gives bird a bio, a website, a picture and a banner, so the header has each element to
		// tap.
		server.setProfile(bird, "Sings at dawn", "https://bird.example/", "https://pics.example/bird.png", "https://pics.example/banner");
		open();
		await("Sings at dawn\nhttps://bird.example/");

		header().getProfilePictureImageView().performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPreviewActivity.class.getName(), intent.getComponent().getClassName());
		// The picture opens the media viewer with that image's address first in the "media" list.
		assertEquals("https://pics.example/bird.png", ((ArrayList<Media>) intent.getSerializableExtra("media")).get(0).getMediaUrl());

		header().getBackgroundImageView().performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPreviewActivity.class.getName(), intent.getComponent().getClassName());
		// The banner address is checked only by its prefix, since the viewer may get it with more
		// appended.
		assertTrue(((ArrayList<Media>) intent.getSerializableExtra("media")).get(0).getMediaUrl().startsWith("https://pics.example/banner"));

		Screen.tap(activity, "https://bird.example/");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The website opens as a plain view intent on its address, for a browser to handle.
		assertEquals("https://bird.example/", intent.getDataString());
	}

	@Test
	public void theMessageButtonOpensTheConversationOnlyWithAUserWhoCanBeMessaged() throws Exception {
		open();

		Screen.tap(activity, "Message");
		// While bird does not follow me, Message shows a toast and opens nothing.
		Screen.await(() -> "You cannot send direct messages to @bird.".equals(ShadowToast.getTextOfLatestToast()));

		server.follow(bird, me.getId());
		Screen.tap(activity, "Message");
		// Once bird follows me, Message opens the conversations screen.
		assertEquals(ConversationsActivity.class.getName(), Screen.nextStartedActivity(activity).getComponent().getClassName());
	}

	@Test
	public void theCountsOpenTheFollowersAndFollowingsLists() throws Exception {
		open();

		activity.findViewById(R.id.followersBtn).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(UsersActivity.class.getName(), intent.getComponent().getClassName());
		// The followers count opens the users list with users_type 2 and bird under the "user"
		// extra.
		assertEquals(2, intent.getIntExtra("users_type", -1));
		assertEquals(bird, ((User) intent.getSerializableExtra("user")).getId());

		activity.findViewById(R.id.followingsBtn).performClick();
		// The followings count opens it with users_type 1.
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("users_type", -1));
	}

	@Test
	public void theOptionsSheetSwitchesTheStates() throws Exception {
		open();

		activity.findViewById(R.id.right_button).performClick();
		Screen.await(() -> Screen.text(activity).endsWith("\nFollow\nMute\n"));
		final ViewGroup content = activity.findViewById(android.R.id.content);
		// The sheet is the last child of the content view; tapping inside it avoids the Follow
		// switch in the header.
		Screen.tap(content.getChildAt(content.getChildCount() - 1), "Follow");
		Screen.await(() -> followings().equals("[bird]"));
	}

	@Test
	public void aListOfOnesOwnProfileIsEditedFromItsTab() throws Exception {
		server.addList(me.getId(), "Birds", false);
		open(ProfilePreviewActivity.init(activityContext(), me), "Lists");
		Screen.tap(activity, "Lists");
		await("Birds");

		Screen.longTap(activity, "Birds");
		// A long tap on a list of one's own profile opens an edit dialog filled with its name.
		final EditText name = Screen.dialog().findViewById(R.id.nameEt);
		assertEquals("Birds", name.getText().toString());
		name.setText("Owls");
		Screen.tap(activity, "Save");

		await("Owls");
		// Saving renames the list in the tab, with no trace of the old name.
		assertFalse(Screen.text(activity).contains("Birds"));
	}

	@Test
	public void backHandsOnTheActionsDoneHereAndTheStreamingEventsHeldBack() throws Exception {
		open();
		Screen.tap(activity, "Follow");
		Screen.await(() -> buttons().startsWith("Following"));
		final UserStreamingEvent streamed = UserStreamingEvent.followedUser(me, new User().setId(bird), "stream");
		EventBus.getDefault().postSticky(streamed);
		// While the screen is open it consumes the sticky streaming event posted for this follow.
		assertTrue(streamed.isConsumed());

		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		// Back posts the follows made here keyed by user id, and a sticky user info change.
		assertTrue(EventBus.getDefault().getStickyEvent(PerformedUserActionsEvent.class).attachment.getFollowedUsers().containsKey(bird));
		assertTrue(EventBus.getDefault().getStickyEvent(UserInfoChangeEvent.class) != null);
		assertNotSame(streamed, EventBus.getDefault().getStickyEvent(UserStreamingEvent.class));
		// A new streaming event, not the held one, is posted on back, and its attachment's second
		// user is me.
		assertEquals(me.getId(), EventBus.getDefault().getStickyEvent(UserStreamingEvent.class).attachment.second.getId());
	}

}
