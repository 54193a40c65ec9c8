/*
 * Drives each action a tweet row offers through real screens: the like and retweet buttons, the
 * "more" sheet, the author's sheet and the links in the text. Each test then checks the effect
 * where it lands. That is on the server through the API repositories, in the local repositories
 * for hidden tweets, muted words and readings, in the clipboard, or in the intent the screen
 * started. Before each test the server is reset and the account signs in and follows one user,
 * whose tweets fill the lists. The helpers find a row by its text and a part of it by view id, so
 * each action names its tweet by text.
 */
package com.daldezo.owly.ui.tweets.fragment;

import static com.daldezo.owly.testing.TestApp.usernames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.commonwidgets.widget.text.spannables.SelectorSpan;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.repositories.TweetsRepository;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.mediapreview.main.MediaPreviewActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.daldezo.owly.ui.tweets.preview.TweetPreviewActivity;
import com.daldezo.owly.ui.users.main.UsersActivity;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import standin.SocialNetworkServer;

/**
 * Every action on a tweet of a list, on its author and on its links, as the stand-in server and
 * the local stores see them afterwards, and the other open lists through the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class TweetsPresenterTest {

	/**
	 * One mention, one hashtag and one link, so one tweet serves every link test; because it
	 * mentions "owly", the signed-in user, it also shows in the mentions list.
	 */
	private static final String SONG = "@owly a song about #owls at https://example.org/owls";

	private SocialNetworkServer server;
	private User me;
	/**
	 * The account's credentials let the test read the server as that user, apart from what the
	 * screens show.
	 */
	private OAuthCredentials credentials;
	private TweetsRepository api;
	private long bird;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		me = TestApp.signIn("owly");
		credentials = TestApp.account(me).getCredentials();
		api = TwitterAPI.getInstance().getTweetsRepository();
		bird = server.addUser("bird", "Bird");
		server.follow(me.getId(), bird);
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/** A list of the type (1: home, 9: mentions) once it shows the text. */
	private Activity open(final int tweetsType, final String text) throws InterruptedException {
		final Activity activity = screens.setup(TweetsActivity.class, TweetsActivity.init(RuntimeEnvironment.getApplication(), tweetsType)).get();
		// Waiting for the text makes sure the row exists before a test looks it up.
		Screen.await(() -> Screen.text(activity).contains(text));
		return activity;
	}

	private static void tap(final Activity activity, final String row, final int partId) {
		Screen.row(activity, row).findViewById(partId).performClick();
	}

	/** Picks the option of the tweet's "more" sheet. */
	private static void more(final Activity activity, final String row, final String option) {
		tap(activity, row, R.id.moreBtnIv);
		Screen.tap(activity, option);
	}

	/** Picks the option of the sheet of the tweet's author. */
	private static void author(final Activity activity, final String row, final String option) {
		// A tap on the row's content container opens the sheet of the tweet's author.
		tap(activity, row, R.id.contentContainerRl);
		Screen.tap(activity, option);
	}

	/** The tappable link of the tweet's text that reads so. */
	private static SelectorSpan link(final Activity activity, final String row, final String link) {
		// The shown text is a Spanned whose SelectorSpan objects are the tappable links.
		final Spanned text = (Spanned) ((TextView) Screen.row(activity, row).findViewById(R.id.contentTv)).getText();

		for(SelectorSpan span : text.getSpans(0, text.length(), SelectorSpan.class)) {
			// The covered text must match in full, so "#owls" finds the hashtag and not the end of
			// the link.
			if(link.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
				return span;
			}
		}

		// The message carries the whole text, which shows what the row does hold.
		throw new AssertionError("No link " + link + " in " + text);
	}

	private static String started(final Activity activity) throws InterruptedException {
		final Intent intent = Screen.nextStartedActivity(activity);
		// Explicit intents are named by their class; implicit ones by action and data, such as a
		// view action with the link it opens.
		return (intent.getComponent() != null) ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
	}

	private static List<String> texts(final List<Tweet> tweets) {
		final List<String> texts = new ArrayList<>();

		for(Tweet tweet : tweets) {
			texts.add(tweet.getText(""));
		}

		return texts;
	}

	private List<String> myTimeline() {
		return texts(api.getUserTimeline(credentials, me.getId(), new Params.Builder().build()));
	}

	private List<String> myLikes() {
		return texts(api.getFavorites(credentials, me.getId(), new Params.Builder().build()));
	}

	@Test
	public void likingAndRetweetingReachTheServerAndUndoingTakesThemBack() throws Exception {
		server.tweet(bird, SONG);
		final Activity home = open(1, SONG);

		// The second tap on the like button takes the like back, and each step waits for the
		// server to agree.
		tap(home, SONG, R.id.likeBtnTv);
		Screen.await(() -> myLikes().size() == 1);
		tap(home, SONG, R.id.likeBtnTv);
		Screen.await(() -> myLikes().isEmpty());

		tap(home, SONG, R.id.retweetBtnTv);
		// The retweet button opens a sheet, and only its "Retweet" option posts.
		Screen.tap(home, "Retweet");
		// The server returns the retweet with the "RT @bird: " prefix before the text.
		Screen.await(() -> myTimeline().equals(Collections.singletonList("RT @bird: " + SONG)));
		// The row's retweet count reads "1" once the retweet is made.
		assertEquals("1", ((TextView) Screen.row(home, SONG).findViewById(R.id.retweetBtnTv)).getText().toString());
		// Undoing a retweet needs no sheet: a tap on the button takes it off the timeline.
		tap(home, SONG, R.id.retweetBtnTv);
		Screen.await(() -> myTimeline().isEmpty());
	}

	@Test
	public void deletingAnOwnTweetAsksFirstAndTakesItOffTheServer() throws Exception {
		server.tweet(me.getId(), "my own words");
		final Activity home = open(1, "my own words");

		more(home, "my own words", "Delete tweet");
		// The first pick only asks; the second tap of the same label in the dialog confirms.
		assertTrue(Screen.text(home).contains("Delete this tweet?"));
		Screen.tap(home, "Delete tweet");

		Screen.await(() -> myTimeline().isEmpty());
		assertFalse(Screen.text(home).contains("my own words"));
	}

	@Test
	public void aHiddenTweetLeavesTheListAndShowsAsHiddenUntilShownAgain() throws Exception {
		server.tweet(bird, SONG);
		final Activity home = open(1, SONG);

		more(home, SONG, "Hide tweet");
		// Hiding asks for confirmation, like deleting.
		Screen.tap(home, "Hide tweet");
		Screen.await(() -> !Screen.text(home).contains(SONG));
		// The list of type 5 still shows the hidden tweet, as open waits for its text there.
		open(5, SONG);

		// Reopened, the home list shows a placeholder where the hidden tweet was.
		final Activity again = open(1, "This tweet is hidden. Tap to show it again.");
		Screen.tap(again, "This tweet is hidden. Tap to show it again.");
		Screen.tap(again, "Show tweet");
		Screen.await(() -> Screen.text(again).contains(SONG));
		// Showing the tweet again empties the store of hidden tweets.
		assertTrue(OwlyApplication.getInstance().getDependenciesComponent().hiddenTweetsRepository().getSync().getResult().isEmpty());
	}

	@Test
	public void theMoreSheetSharesCopiesAndTranslates() throws Exception {
		final long id = server.tweet(bird, SONG);
		final Activity home = open(1, SONG);
		final ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);

		more(home, SONG, "Share tweet");
		// Sharing goes through a chooser, whose wrapped intent carries the text.
		final Intent sharing = Screen.nextStartedActivity(home).getParcelableExtra(Intent.EXTRA_INTENT);
		// The tweet's link is built from the author's username and the tweet id.
		assertEquals("https://twitter.com/bird/statuses/" + id, sharing.getStringExtra(Intent.EXTRA_TEXT));

		more(home, SONG, "Copy link to tweet");
		assertEquals("https://twitter.com/bird/statuses/" + id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		more(home, SONG, "Copy link to profile");
		assertEquals("https://twitter.com/bird", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		more(home, SONG, "Copy text");
		assertEquals(SONG, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The toast checked is the one from "Copy text", the last action before it.
		assertEquals("Tweet text copied to the clipboard", ShadowToast.getTextOfLatestToast());

		more(home, SONG, "Translate");
		// Only the start of the address is compared.
		assertTrue(started(home).startsWith(Intent.ACTION_VIEW + " https://translate.google.com/m/translate#auto/"));
	}

	@Test
	public void aTweetsPictureOpensDownloadsAndIsShared() throws Exception {
		final File picture = File.createTempFile("picture", ".png");
		// The file gets the bytes of the Base64 text, so the upload carries real file content.
		Files.write(picture.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		final long media = api.uploadMedia(credentials, picture).getId();
		// Posted as the user's own tweet, so that it shows in the home list.
		api.postTweet(credentials, "my picture", null, null, Collections.singletonList(media));
		final Activity home = open(1, "my picture");

		View photo = Screen.row(home, "my picture").findViewById(R.id.attachmentContainerRl);

		// The picture sits nested in the attachment container, so the loop goes down through first
		// children until it reaches the ImageView.
		while(!(photo instanceof ImageView)) {
			photo = ((ViewGroup) photo).getChildAt(0);
		}

		photo.performClick();
		assertEquals(MediaPreviewActivity.class.getName(), started(home));

		// With the storage permission granted, the download starts its service instead of asking
		// for the permission.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		more(home, "my picture", "Download media");
		// The service is handed the media address on the server, with the ":large" size after the
		// media id.
		assertEquals(server.url() + "media/" + media + ":large", shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("url"));

		more(home, "my picture", "Share media");
		assertEquals(Intent.ACTION_CHOOSER, Screen.nextStartedActivity(home).getAction());
	}

	@Test
	public void theLinksOfATweetOpenTheProfileTheSearchAndThePage() throws Exception {
		server.tweet(bird, SONG);
		final Activity home = open(1, SONG);

		// Calling onClick on the span runs its handler straight away, with no view needed.
		link(home, SONG, "@owly").onClick(null);
		assertEquals(ProfilePreviewActivity.class.getName(), started(home));
		link(home, SONG, "#owls").onClick(null);
		// A hashtag opens a search whose query extra is the hashtag itself.
		assertEquals("#owls", Screen.nextStartedActivity(home).getStringExtra("search_query"));
		link(home, SONG, "https://example.org/owls").onClick(null);
		assertEquals(Intent.ACTION_VIEW + " https://example.org/owls", started(home));
	}

	@Test
	public void longPressingAHashtagMutesItAndThenUnmutesIt() throws Exception {
		server.tweet(bird, SONG);
		// Opened as mentions, a list that keeps tweets with muted words, so the row stays there to
		// be long-pressed again.
		final Activity mentions = open(9, SONG);

		link(mentions, SONG, "#owls").onLongClick(null);
		Screen.tap(mentions, "Mute");
		Screen.await(() -> OwlyApplication.getInstance().getBlockedWordsRepository().getWordsSync().getResult().size() == 1);
		// Muting from this sheet asks no further question.
		assertFalse(Screen.text(mentions).contains("Mute #owls?"));

		link(mentions, SONG, "#owls").onLongClick(null);
		Screen.tap(mentions, "Unmute");
		Screen.await(() -> OwlyApplication.getInstance().getBlockedWordsRepository().getWordsSync().getResult().isEmpty());
	}

	@Test
	public void theAuthorSheetFollowsMutesAndReadsTheAuthor() throws Exception {
		server.tweet(bird, SONG);
		final Activity mentions = open(9, SONG);

		// Unfollowing asks first, naming the user; following again does not.
		author(mentions, SONG, "Unfollow");
		Screen.tap(mentions, "Unfollow @bird");
		// The server's home timeline empties once the only followed author is gone.
		Screen.await(() -> api.getHomeTimeline(credentials, new Params.Builder().build()).isEmpty());
		author(mentions, SONG, "Follow");
		Screen.await(() -> !api.getHomeTimeline(credentials, new Params.Builder().build()).isEmpty());

		author(mentions, SONG, "Mute");
		Screen.tap(mentions, "Mute @bird");
		// usernames turns the muted users into their names, so "[bird]" means bird alone is muted.
		Screen.await(() -> "[bird]".equals(usernames(TwitterAPI.getInstance().getUsersRepository().getMutedUsers(credentials, new Params.Builder().build()).getUsers())));
		author(mentions, SONG, "Unmute");
		Screen.await(() -> TwitterAPI.getInstance().getUsersRepository().getMutedUsers(credentials, new Params.Builder().build()).getUsers().isEmpty());

		// Reading starts without a question; stopping asks first.
		author(mentions, SONG, "Read");
		Screen.await(() -> OwlyApplication.getInstance().getReadingsRepository().getReadingsSync(me).getResult().contains(bird));
		author(mentions, SONG, "Stop reading");
		Screen.tap(mentions, "Stop reading @bird");
		Screen.await(() -> OwlyApplication.getInstance().getReadingsRepository().getReadingsSync(me).getResult().isEmpty());
	}

	@Test
	public void theAuthorSheetOpensTheAuthorsFollowersFollowingsAndProfile() throws Exception {
		server.tweet(bird, SONG);
		final Activity home = open(1, SONG);

		author(home, SONG, "Followers");
		assertEquals(UsersActivity.class.getName(), started(home));
		author(home, SONG, "Following");
		assertEquals(UsersActivity.class.getName(), started(home));
		author(home, SONG, "View profile");
		// The profile screen is given the author as the "user" extra.
		assertEquals("bird", ((User) Screen.nextStartedActivity(home).getSerializableExtra("user")).getUsername());
	}

	@Test
	public void tappingATweetOpensItsPreviewWithItsActions() throws Exception {
		server.tweet(bird, SONG);
		final Activity home = open(1, SONG);

		Screen.row(home, SONG).performClick();
		// The preview is built from the intent the row started, as in the app.
		final Activity preview = screens.setup(TweetPreviewActivity.class, Screen.nextStartedActivity(home)).get();
		Screen.await(() -> Screen.text(preview).contains(SONG));

		// The preview shows the tweet as a row with the same like button.
		tap(preview, SONG, R.id.likeBtnTv);
		Screen.await(() -> myLikes().size() == 1);
	}

	@Test
	public void hidingTheTweetOfAPreviewKeepsItThereAsHidden() throws Exception {
		server.tweet(bird, SONG);
		// The tweet is fetched through the API, so the preview opens without a list.
		final Tweet tweet = api.getHomeTimeline(credentials, new Params.Builder().build()).get(0);
		final Activity preview = screens.setup(TweetPreviewActivity.class, TweetPreviewActivity.init(RuntimeEnvironment.getApplication(), tweet)).get();
		Screen.await(() -> Screen.text(preview).contains(SONG));

		more(preview, SONG, "Hide tweet");
		Screen.tap(preview, "Hide tweet");
		// In a preview the hidden tweet does not leave; its placeholder takes its place.
		Screen.await(() -> Screen.text(preview).contains("This tweet is hidden. Tap to show it again."));

		Screen.tap(preview, "This tweet is hidden. Tap to show it again.");
		Screen.tap(preview, "Show tweet");
		Screen.await(() -> Screen.text(preview).contains(SONG));
	}

	@Test
	public void aLikeInOneListShowsInTheOthers() throws Exception {
		server.tweet(bird, SONG);
		final Activity home = open(1, SONG);
		final Activity mentions = open(9, SONG);

		// Only the mentions screen is tapped, so the home count can change only by word from that
		// screen.
		tap(mentions, SONG, R.id.likeBtnTv);

		Screen.await(() -> "1".contentEquals(((TextView) Screen.row(home, SONG).findViewById(R.id.likeBtnTv)).getText()));
	}

}
