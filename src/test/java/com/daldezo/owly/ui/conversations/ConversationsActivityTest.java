/*
 * Runs ConversationsActivity against the server TestApp provides. Before each test the server is
 * reset, three accounts are signed in, owly and bird are made to follow each other, and bird sends
 * owly one message. owly is signed in last, so its conversations are the ones shown. Tests open
 * the activity through open, wait for text with shows, which polls and reports the whole screen on
 * failure, and leave screens with back. Messages are checked on the server through the API
 * repository and, after a delete, in the local database store. Clearing the object cache resets
 * the list's fetch intervals.
 */
package com.daldezo.owly.ui.conversations;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.daldezo.commonwidgets.fragment.TAFragmentHolder;
import com.daldezo.owly.R;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.directmessages.DirectMessagesDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.tables.old.UsersTableOld;
import com.daldezo.owly.events.ConversationEvent;
import com.daldezo.owly.events.streams.DirectMessageStreamingEvent;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.services.TwitterStreamingService;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.conversations.fragments.ConversationsFragment;
import com.daldezo.owly.ui.gallery.main.GalleryActivity;
import com.daldezo.owly.ui.util.ConversationsCommon;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import standin.SocialNetworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The direct messages as the dashboard's drawer and a profile open them: the conversations, one
 * conversation, a new conversation and the live updates, against the stand-in server, where owly
 * and bird follow each other (a recipient must follow the sender) and carol follows nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsActivityTest {

	private SocialNetworkServer server;
	private User bird;
	private User carol;
	private User me;
	private ActivityController<ConversationsActivity> controller;
	private ConversationsActivity activity;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		bird = TestApp.signIn("bird");
		carol = TestApp.signIn("carol");
		me = TestApp.signIn("owly");
		server.follow(bird.getId(), me.getId());
		server.follow(me.getId(), bird.getId());
		// The message every test starts with; it makes owly's one conversation the one with bird.
		server.message(bird.getId(), me.getId(), "hello owly");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private void open(final Intent intent) {
		controller = screens.setup(ConversationsActivity.class, intent);
		activity = controller.get();
	}

	private void open() {
		open(ConversationsActivity.init(RuntimeEnvironment.getApplication()));
	}

	/** Presses back; when that closes the screen, it goes as the system takes it down. */
	private void back() {
		activity.onBackPressed();

		// Only a finishing screen is taken down; when back only closes an open conversation, the
		// activity keeps running.
		if(activity.isFinishing()) {
			controller.pause().stop().destroy();
		}
	}

	private void shows(final String text) throws InterruptedException {
		try {
			// TestApp.until retries until the text appears; the catch rethrows with the full
			// screen text so that a failure shows what was there.
			TestApp.until(() -> Screen.text(activity).contains(text));
		} catch(AssertionError error) {
			throw new AssertionError("No \"" + text + "\" on:\n" + Screen.text(activity));
		}
	}

	private ConversationsFragment list() {
		// The cast holds only while the list is the holder's top fragment, and it would fail with
		// a conversation opened over the list.
		return (ConversationsFragment) ((TAFragmentHolder) activity.findViewById(commonwidgets.daldezo.com.commonwidgets.R.id.content_container)).getTopFragment();
	}

	/**
	 * The list keeps the times it last fetched each source in the object cache, and fetches the
	 * database again after a minute and the server after five; forgetting them stands for that
	 * time passing.
	 */
	private static void forgetTheFetchTimes() {
		ObjectCacheImpl.getInstance().clear();
	}

	private List<DirectMessage> messagesOf(final User user) {
		// Reads up to 50 of the account's messages from the server; the tests below take get(0) as
		// the latest one.
		return TwitterAPI.getInstance().getDirectMessagesRepository().getDirectMessages(TestApp.account(user).getCredentials(),
				new com.daldezo.owly.api.util.Params.Builder().limit(50).build()).getDirectMessages();
	}

	@Test
	public void theListShowsTheServersConversationsAndOfflineAfterARestartTheStoredOnes() throws Exception {
		open();
		shows("bird\n");
		// The text ends with the message, the count and the title, so the single conversation is
		// the last row.
		assertTrue(Screen.text(activity).endsWith("hello owly\n1 conversation\nMessages\n"));

		// A restart empties the object cache; the database keeps what the server gave.
		back();
		ObjectCacheImpl.getInstance().clear();
		// With the network off, only the database can fill the list.
		TestApp.network(false);
		open();
		shows("hello owly");
	}

	@Test
	public void eachAccountKeepsItsOwnList() throws Exception {
		open();
		shows("hello owly");
		back();

		// Signing in as carol makes carol the current account; carol's list is empty although
		// owly's stored rows remain.
		TestApp.signIn("carol");
		open();
		shows("No conversations yet");
		assertFalse(Screen.text(activity).contains("hello owly"));
	}

	@Test
	public void pullToRefreshFetchesTheServerAgainOnlyOnceItsIntervalHasPassed() throws Exception {
		open();
		shows("hello owly");
		server.message(bird.getId(), me.getId(), "are you there?");

		// The first refresh falls within the server interval, so the old message stays and the new
		// one does not appear.
		list().onRefresh();
		Screen.await(() -> !((SwipeRefreshLayout) list().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
		assertTrue(Screen.text(activity).contains("hello owly"));
		// With the times forgotten, the second refresh reaches the server, and the newest message
		// replaces hello owly in the row.
		forgetTheFetchTimes();
		list().onRefresh();
		shows("are you there?");
		assertFalse(Screen.text(activity).contains("hello owly"));
	}

	@Test
	public void offlineTheEmptyViewShowsAndTheListLoadsWhenTheNetworkComesBack() throws Exception {
		TestApp.network(false);
		open();
		// Opened offline with nothing stored, the list can load nothing, so the empty view shows.
		shows("No conversations yet");

		// Forgetting the times lets a fetch go through as soon as the network is back.
		forgetTheFetchTimes();
		TestApp.network(true);
		shows("hello owly");
		assertFalse(Screen.text(activity).contains("No conversations yet"));
	}

	@Test
	public void aConversationShowsItsMessagesAndSendsTextAndAnImageThatTheOtherAccountReads() throws Exception {
		open();
		shows("hello owly");
		Screen.tap(activity, "hello owly");
		// The open conversation shows the other account's handle.
		shows("@bird");

		Screen.type(activity, "hi bird");
		Screen.tap(activity, "Send");
		// First waits until bird's latest message on the server is the one just sent, then until
		// the screen shows it and the input is empty.
		Screen.await(() -> !messagesOf(bird).isEmpty() && "hi bird".equals(messagesOf(bird).get(0).getText()));
		TestApp.until(() -> Screen.text(activity).contains("hi bird") && ((TextView) activity.findViewById(R.id.messageEt)).length() == 0);

		final File picture = File.createTempFile("picture", ".png");
		// Writes the decoded bytes to a temporary .png file, which the gallery result below hands
		// back as the only picked media.
		Files.write(picture.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		Screen.tap(activity, "Attach an image");
		// Attaching starts the gallery for a result; receiveResult answers that same intent with
		// RESULT_OK and the picked list, as the gallery would.
		final Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		final ArrayList<Media> picked = new ArrayList<>(Collections.singletonList(new Media().setPath(picture.getPath())));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(GalleryActivity.EXTRA_SELECTED_MEDIA, picked));
		// The pending attachment is shown by its file name.
		shows(picture.getName());

		Screen.type(activity, "a picture");
		Screen.tap(activity, "Send");
		Screen.await(() -> "a picture".equals(messagesOf(bird).get(0).getText()));
		assertTrue(messagesOf(bird).get(0).getAttachment().hasMedia());
		// After the send, the attach control is shown again.
		shows("Attach an image");

		back();
		// Back closes the conversation and returns to the list, whose row now shows the sent text
		// prefixed with "You:".
		shows("You: a picture");
	}

	@Test
	public void aMessagesSheetCopiesItsTextAndDeletesItEverywhereAndTheListShowsTheOneBefore() throws Exception {
		// The short sleeps give the three messages distinct creation times, fixing their order as
		// hello owly, hi bird, bye owly.
		Thread.sleep(5);
		server.message(me.getId(), bird.getId(), "hi bird");
		Thread.sleep(5);
		server.message(bird.getId(), me.getId(), "bye owly");
		open();
		shows("bye owly");
		Screen.tap(activity, "bye owly");
		shows("hi bird");

		// A long tap opens the message's sheet.
		Screen.longTap(activity, "hello owly");
		Screen.tap(activity, "Copy text");
		assertEquals("hello owly", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

		Screen.longTap(activity, "bye owly");
		Screen.tap(activity, "Delete message");
		// The delete removes the message for both accounts on the server and from the local
		// database, leaving two of the three messages in each place.
		TestApp.until(() -> !Screen.text(activity).contains("bye owly"));
		assertEquals(2, messagesOf(me).size());
		assertEquals(2, messagesOf(bird).size());
		assertEquals(2, TestApp.result(DirectMessagesDataStoreFactory.get(activity, StoreType.DATABASE).getUserDirectMessages(bird.getId(),
				new Params.Builder().holderId(me.getId()).limit(10).build())).size());

		back();
		// The list row falls back to the message before the deleted one.
		shows("You: hi bird");
		assertFalse(Screen.text(activity).contains("bye owly"));
	}

	@Test
	public void aProfileOpensTheConversationOverTheListAndNoMessageGoesToWhoDoesNotFollow() throws Exception {
		// Opened from a profile with carol, the conversation shows first, and back later reveals
		// the list beneath it.
		open(ConversationsActivity.init(RuntimeEnvironment.getApplication(), carol));
		shows("@carol");

		Screen.type(activity, "hi carol");
		Screen.tap(activity, "Send");
		// carol does not follow owly, so the server refuses the message and the toast reports it.
		Screen.await(() -> "The message could not be sent.".equals(ShadowToast.getTextOfLatestToast()));
		TestApp.network(false);
		Screen.tap(activity, "Send");
		// Offline, the send stops before reaching the server and shows the connection message.
		assertEquals(activity.getString(R.string.check_connection_message), ShadowToast.getTextOfLatestToast());
		assertTrue(messagesOf(carol).isEmpty());
		// The typed text stays on screen after both failed sends.
		shows("hi carol");

		back();
		shows("hello owly");
		assertFalse(Screen.text(activity).contains("hi carol"));
	}

	@Test
	public void aNewConversationOffersTheFollowingsFindsPeopleAndOpensWithWhoMayBeWritten() throws Exception {
		// Stores bird as a followed user in the local table, so the new-conversation page can
		// offer bird without a search.
		UsersTableOld.saveOrUpdateFollowingUsers(RuntimeEnvironment.getApplication(), Collections.singletonList(bird), me);
		open();
		shows("hello owly");
		activity.findViewById(R.id.actionButtonFab).performClick();
		shows("@bird");

		// Typing searches for users; a query with no match shows the not-found text.
		Screen.type(activity, "nobody");
		shows("No users were found for nobody.");
		Screen.type(activity, "car");
		shows("@carol");
		assertFalse(Screen.text(activity).contains("@bird"));
		// carol may not be written to, so picking carol only shows a toast and opens no
		// conversation.
		Screen.tap(activity, "carol");
		Screen.await(() -> "You cannot send direct messages to @carol.".equals(ShadowToast.getTextOfLatestToast()));

		// Clearing the query brings back the followed users.
		Screen.type(activity, "");
		shows("@bird");
		Screen.tap(activity, "bird");
		shows("Send");
		// Picking bird opens the existing conversation with its earlier message.
		shows("hello owly");

		back();
		// Back returns to the list, still with one conversation, since nothing new was sent.
		shows("1 conversation");
	}

	@Test
	public void aStreamedMessageMovesItsConversationUpADeletedOneLeavesAndBackKeepsTheList() throws Exception {
		// owly follows carol so that carol's message to owly is accepted.
		server.follow(me.getId(), carol.getId());
		Thread.sleep(5);
		server.message(carol.getId(), me.getId(), "carol here");
		open();
		shows("2 conversations");
		// Newer conversations come first: carol's row sits above bird's.
		assertTrue(Screen.text(activity).indexOf("carol here") < Screen.text(activity).indexOf("hello owly"));
		// Opened again, the list reads the database, which keeps its fetch time for a minute; its load
		// ends before the message streams in.
		back();
		TestApp.settle(() -> open());
		shows("2 conversations");

		// The sleep keeps the streamed message newer than carol's.
		Thread.sleep(5);
		final DirectMessage streamed = new DirectMessage().setId(9999).setSenderId(bird.getId()).setRecipientId(me.getId()).setSender(bird).setRecipient(me)
				.setText("news from bird").setCreationTime(System.currentTimeMillis());
		// Posted as a sticky event from the streaming service's instance, so the list still
		// receives it if it registers after the post.
		EventBus.getDefault().postSticky(DirectMessageStreamingEvent.createdDirectMessage(streamed, TwitterStreamingService.getInstance()));
		shows("news from bird");
		assertTrue(Screen.text(activity).indexOf("news from bird") < Screen.text(activity).indexOf("carol here"));

		// Removing the owly–carol conversation through the event drops its row and lowers the
		// count.
		EventBus.getDefault().postSticky(ConversationEvent.remove(ConversationsCommon.toConversation(me, carol), this));
		shows("1 conversation\n");
		assertFalse(Screen.text(activity).contains("carol here"));

		// Both sources were fetched within their intervals: the list comes back as back left it.
		back();
		open();
		shows("news from bird");
		assertFalse(Screen.text(activity).contains("carol here"));
	}

}
