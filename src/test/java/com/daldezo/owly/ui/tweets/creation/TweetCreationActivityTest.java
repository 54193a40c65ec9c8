/*
 * Tests the tweet composer end to end against the local server. Before each test the server is
 * reset, an account signs in and follows one user, and the home timeline is opened until that
 * user's tweet shows. A test then opens the composer from a row of that list, or without one,
 * types and sends. It checks the result by reading the signed-in user's timeline back through the
 * API. Screen.await polls until the asynchronous posting or loading shows.
 */
package com.daldezo.owly.ui.tweets.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daldezo.owly.R;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.gallery.main.GalleryActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.SocialNetworkServer;

/**
 * The composer as the tweet lists open it (a reply, a quote) and as a new tweet, posting through
 * the API with a picture picked in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class TweetCreationActivityTest {

	private SocialNetworkServer server;
	private User me;
	private long song;
	private Activity home;
	private final Screens screens = new Screens();

	@Before
	public void openTheHomeTimeline() throws InterruptedException {
		server = TestApp.server();
		// Reset before signing in, so that users and tweets from an earlier test do not reach this
		// one.
		server.reset();
		me = TestApp.signIn("owly");
		final long bird = server.addUser("bird", "Bird");
		// Following the user puts its tweet into the home list, where the Reply and retweet
		// buttons of the tests are found.
		server.follow(me.getId(), bird);
		song = server.tweet(bird, "first song");
		home = screens.setup(TweetsActivity.class, TweetsActivity.init(RuntimeEnvironment.getApplication(), 1)).get();
		// Loading is asynchronous, so the row must show before a test can tap on it.
		Screen.await(() -> Screen.text(home).contains("first song"));
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/**
	 * The composer is built from the intent the list actually started, so the reply or quote
	 * extras reach it as they would in the app.
	 */
	private Activity composer(final Intent intent) {
		return screens.setup(TweetCreationActivity.class, intent).get();
	}

	private static void send(final Activity composer, final String text) {
		((EditText) composer.findViewById(R.id.textEt)).append(text);
		composer.findViewById(R.id.right_button).performClick();
	}

	private List<Tweet> myTweets() {
		return TwitterAPI.getInstance().getTweetsRepository().getUserTimeline(TestApp.account(me).getCredentials(), me.getId(), new Params.Builder().build());
	}

	@Test
	public void aReplyWithAPictureIsPostedAndShowsInTheTimeline() throws Exception {
		Screen.tap(home, "Reply");
		final Activity composer = composer(Screen.nextStartedActivity(home));
		assertTrue(Screen.text(composer).contains("Replying to @bird\n@bird \n"));

		composer.findViewById(R.id.attachMediaBtnIv).performClick();
		// The composer starts the gallery for a result, and the test answers it as if a picture
		// had been picked.
		final Intent gallery = shadowOf(composer).getNextStartedActivityForResult().intent;
		final ArrayList<Media> picked = new ArrayList<>();
		picked.add(new Media().setPath(File.createTempFile("picture", ".png").getPath()));
		shadowOf(composer).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(GalleryActivity.EXTRA_SELECTED_MEDIA, picked));

		send(composer, "lovely");
		// The composer finishes only once the post went through, so this wait orders the server
		// checks after the post.
		Screen.await(composer::isFinishing);

		final Tweet reply = myTweets().get(0);
		assertEquals("@bird lovely", reply.getText(""));
		assertEquals(song, reply.getInReplyToTweetId());
		assertEquals(1, reply.getExtendedEntities().getMedia().length);
		// The still open home list picks up the new reply as well.
		Screen.await(() -> Screen.text(home).contains("@bird lovely"));
	}

	@Test
	public void aQuotePostsTheQuotedTweetWithIt() throws Exception {
		// The retweet button opens a sheet, whose "Quote tweet" option starts the composer.
		Screen.row(home, "first song").findViewById(R.id.retweetBtnTv).performClick();
		Screen.tap(home, "Quote tweet");
		final Activity composer = composer(Screen.nextStartedActivity(home));
		assertTrue(Screen.text(composer).contains("first song"));

		send(composer, "look at this");
		Screen.await(composer::isFinishing);

		final Tweet quote = myTweets().get(0);
		// The quote's own text leaves the quoted tweet out, which travels as a separate quoted
		// tweet.
		assertEquals("look at this", quote.getText(""));
		assertEquals("first song", quote.getQuotedTweet().getText(""));
	}

	@Test
	public void anEmptyTweetIsNotSentAndOneThatFailsStaysToBeSentAgain() throws Exception {
		final Activity composer = composer(TweetCreationActivity.initTweetCreation(home));

		// Text of spaces alone is refused with a toast and is not sent.
		send(composer, "  ");
		assertEquals("The tweet is empty", ShadowToast.getTextOfLatestToast());

		// With the server stopped, the next post fails.
		server.stop();

		try {
			send(composer, "hello");
			Screen.await(() -> "The tweet could not be sent".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restarting in finally keeps a failed check from leaving the server down for later
			// tests.
			server.start();
		}

		// After a failed post the composer stays open with its send button, and nothing reached
		// the server.
		assertFalse(composer.isFinishing());
		assertEquals(View.VISIBLE, composer.findViewById(R.id.right_button).getVisibility());
		assertTrue(myTweets().isEmpty());
	}

}
