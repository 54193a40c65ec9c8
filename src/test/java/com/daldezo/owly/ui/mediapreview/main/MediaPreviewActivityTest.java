/*
 * Tests the full-screen media viewer under Robolectric by building a tweet and opening
 * MediaPreviewActivity on one of its pages. The tweet comes either from JSON that points at a
 * local picture and a generated clip, or from tapping a media card in a home timeline served by
 * the test server. Each test then drives clicks, back presses, seek touches or a recreate, and
 * checks views, toasts and the server's state. open() or openServerTweet() must run first, because
 * they fill activity, controller and videoUrl, which player(), view() and actionIcon() read.
 * Players are looked up in PlayerHolder by the video URL, so videoUrl must be the URL the viewer
 * plays.
 */
package com.daldezo.owly.ui.mediapreview.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.player.Player;
import com.daldezo.owly.player.PlayerHolder;
import com.daldezo.owly.services.FileDownloadingService;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The full-screen viewer of a tweet's media: a photo page and a video (or GIF) page, played by the
 * app's player over ExoPlayer (from the stand-in server or a file), under the controls of
 * MediaActivityControlsHandler, whose like, retweet and download reach the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

	/**
	 * Kept alongside activity so the rotation test can recreate the screen through it.
	 */
	private ActivityController<MediaPreviewActivity> controller;
	private final Screens screens = new Screens();
	private MediaPreviewActivity activity;
	/**
	 * The key for the PlayerHolder lookup: the second medium's video URL, or the tapped card's tag
	 * for server tweets.
	 */
	private String videoUrl;
	/**
	 * The picture's file URI, set by tweet() so the share test can build the text it expects.
	 */
	private String pictureUrl;
	/**
	 * Set only by openServerTweet, together with me, so the like and retweet checks can query the
	 * server as the timeline's selected user.
	 */
	private User owly;
	private OAuthCredentials me;

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/** A tweet with a picture (a file) and a video (or GIF) that plays the given clip. */
	private Tweet tweet(final String videoType, final String videoUrl) throws Exception {
		// Assigned as a side effect, before the JSON is built, because the JSON embeds this same
		// URI.
		pictureUrl = Uri.fromFile(TestApp.picture()).toString();

		// The JSON has media[0] as a photo (id 11) and media[1] of the given type (id 12), whose
		// only variant URL is the clip. The counts of 2 favorites and 1 retweet are what the
		// screen prints as "2 likes" and "1 retweet". open(tweet, position) reads media[1], so
		// this order must be kept.
		return new Tweet("{\"id\":7,\"full_text\":\"hi\",\"favorite_count\":2,\"retweet_count\":1,\"extended_entities\":{\"media\":["
				+ "{\"id\":11,\"type\":\"photo\",\"media_url_https\":\"" + pictureUrl + "\"},"
				+ "{\"id\":12,\"type\":\"" + videoType + "\",\"media_url_https\":\"" + pictureUrl + "\",\"sizes\":{\"large\":{\"w\":800,\"h\":600}},"
				+ "\"video_info\":{\"aspect_ratio\":[4,3],\"variants\":[{\"bitrate\":1,\"url\":\"" + videoUrl + "\"}]}}]}}")
				.setAuthor(new User().setId(1).setUsername("ann"));
	}

	/**
	 * Bird's tweet of a picture (or video) on the stand-in server, tapped in the home timeline of
	 * owly, who follows bird: the viewer opens on it.
	 */
	private Tweet openServerTweet() throws Exception {
		// With a picture the tapped card shows an image attachment, so the viewer opens on a photo
		// page.
		return openServerTweet(TestApp.picture());
	}

	/**
	 * Taps the first card, choosing its video container when the card has video media and
	 * otherwise its first image. The viewer is then opened with the intent the timeline tried to
	 * start, so the tweet comes from the server rather than from local JSON.
	 */
	private Tweet openServerTweet(final File media) throws Exception {
		final ActivityController<TweetsActivity> home = screens.add(TestApp.homeWithMedia(media));
		final RecyclerView list = home.get().findViewById(R.id.recyclerView);
		final TweetItemViewHolder card = (TweetItemViewHolder) list.getChildViewHolder(list.getChildAt(0));
		((card.mVideoMedia == null) ? card.mImageAttachmentsIv[0] : card.mVideoContentContainerArfl).performClick();

		// The credentials of the selected user are what the tests later pass to the repository to
		// read favorites and the home timeline.
		owly = home.get().getSelectedUser();
		me = TestApp.account(owly).getCredentials();
		// For a video card the tag is the served URL, which the video test checks starts with the
		// server's address.
		videoUrl = card.getTag();
		// Moves the timeline through pause and stop before the viewer is built, as a real switch
		// between screens would.
		home.pause().stop();
		open(shadowOf(home.get()).getNextStartedActivity());
		// Returns the tweet as the viewer parsed it, so ids compared later are the server's ids.
		return activity.getTweet();
	}

	private static String clip(final int millis) throws Exception {
		return Uri.fromFile(TestApp.clip(millis)).toString();
	}

	/**
	 * Position 0 is the photo page and 1 the video page. The video URL is always taken from
	 * media[1], so the tweet must have at least two media.
	 */
	private void open(final Tweet tweet, final int position) {
		videoUrl = tweet.getExtendedEntities().getMedia()[1].getVideoInfo().getVideoUrl();
		open(MediaPreviewActivity.init(RuntimeEnvironment.getApplication(), tweet, position));
	}

	private void open(final Intent intent) {
		// Going through screens registers the controller, so close() ends it after the test.
		controller = screens.setup(MediaPreviewActivity.class, intent);
		activity = controller.get();
		// Gives the viewer 200 ms to load its first page before any check runs.
		TestApp.play(200);
	}

	private Player player() {
		// This can be null until the page has created its player, which is why the waits check
		// player() != null first.
		return PlayerHolder.getInstance(activity).getPlayer(videoUrl);
	}

	private View view(final int id) {
		return activity.findViewById(id);
	}

	private int actionIcon() {
		final ImageView button = (ImageView) view(R.id.actionBtnIv);
		// Gives the resource id the button's drawable was created from, or 0 when there is none,
		// so the result can be compared with mipmap ids.
		return (button.getDrawable() != null) ? shadowOf(button.getDrawable()).getCreatedFromResId() : 0;
	}

	private void tapScreen() {
		final long time = SystemClock.uptimeMillis();
		// A down and an up at (5, 300), 50 ms apart, make a short tap on the screen rather than a
		// drag or a long press.
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 300, 0));
		TestApp.play(400);
	}

	@Test
	public void photoPageZoomsAndBackResetsTheZoomBeforeClosing() throws Exception {
		open(tweet("video", "file:///none"), 0);
		final PhotoView photo = (PhotoView) ((ViewPager) view(R.id.viewPager)).getChildAt(0).findViewById(R.id.photoView);
		// The photo is loaded asynchronously, so the test waits for its drawable before reading
		// the screen.
		TestApp.until(() -> photo.getDrawable() != null);

		// "1 of 2" is the page index out of the tweet's two media, and the counts come from the
		// JSON.
		assertTrue(Screen.text(activity).startsWith("1 of 2\n2 likes\n1 retweet"));
		assertEquals(View.GONE, view(R.id.errorIconIv).getVisibility());

		// The first back press with the zoom at 2.5 only animates the scale back to 1 and keeps
		// the screen open. The second back press finishes it.
		photo.setScale(2.5f, false);
		activity.onBackPressed();
		TestApp.play(400);
		assertFalse(activity.isFinishing());
		assertEquals(1f, photo.getScale(), 0.01f);

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoPagePlaysPausesAndReplaysTheClip() throws Exception {
		openServerTweet(TestApp.clip(2000));
		// The placeholder image hides and a time label starting "00:" appears once the 2-second
		// clip is playing.
		TestApp.until(() -> view(R.id.imagePresenter).getVisibility() == View.GONE && Screen.text(activity).startsWith("1 of 1\n00:"));

		assertTrue(videoUrl.startsWith(TestApp.server().url()));
		assertEquals(R.mipmap.ic_pause_white_36dp, actionIcon());
		assertTrue(player().isPlaying());

		view(R.id.actionBtnIv).performClick();
		TestApp.play(300);
		assertFalse(player().isPlaying());
		assertEquals(R.mipmap.ic_play_arrow_white_36dp, actionIcon());

		// Resuming plays the short clip to its end, after which the icon turns to replay and the
		// player stops.
		view(R.id.actionBtnIv).performClick();
		TestApp.until(() -> actionIcon() == R.mipmap.ic_replay_white_36dp);
		assertFalse(player().isPlaying());

		view(R.id.actionBtnIv).performClick();
		TestApp.play(300);
		// After a replay the position is back near the start, under 1000 ms, instead of at the
		// clip's end.
		assertTrue(player().isPlaying() && player().getPlaybackPosition() < 1000);
	}

	@Test
	public void gifPageLoops() throws Exception {
		open(tweet("animated_gif", clip(500)), 1);
		TestApp.until(() -> player() != null && player().isPlaying());
		// 1500 ms is three lengths of the 500 ms GIF, so it is still playing and shows no replay
		// icon only if it loops.
		TestApp.play(1500);

		assertTrue(player().isPlaying());
		assertTrue(actionIcon() != R.mipmap.ic_replay_white_36dp);
	}

	@Test
	public void undecodableVideoShowsTheErrorIcon() throws Exception {
		final File junk = File.createTempFile("junk", ".mp4");
		// Eight arbitrary bytes are not a decodable video, so the player fails and the error icon
		// shows.
		Files.write(junk.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});

		open(tweet("video", Uri.fromFile(junk).toString()), 1);
		TestApp.until(() -> view(R.id.errorIconIv).getVisibility() == View.VISIBLE);

		assertFalse(player().isPlaying());
	}

	@Test
	public void seekBarFollowsThePlaybackAndSeeksWhereTheUserLetsGo() throws Exception {
		open(tweet("video", clip(10000)), 1);
		TestApp.until(() -> player() != null && player().getPlaybackPosition() > 1000);
		TestApp.play(50);
		// About one second into the 10-second clip, the two time labels read 00:01 and 00:08.
		assertTrue(Screen.text(activity).contains("00:01\n00:08"));

		final View seekBar = view(R.id.seekBar);
		final long time = SystemClock.uptimeMillis();
		// A down and an up at 75% of the bar's width seek to about 7500 of 10000 ms. The 6000 to
		// 9000 bounds allow for rounding and for playback during the waits.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, seekBar.getWidth() * 0.75f, 5, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.75f, 5, 0));
		TestApp.play(100);

		assertTrue(player().getPlaybackPosition() > 6000 && player().getPlaybackPosition() < 9000);
	}

	@Test
	public void controlsHideThreeSecondsIntoPlaybackAndATapBringsThemBack() throws Exception {
		open(tweet("video", clip(10000)), 1);
		TestApp.until(() -> player() != null && player().isPlaying());
		assertEquals(View.VISIBLE, view(R.id.topBarLl).getVisibility());

		// 3500 ms is past the 3-second delay after which both bars become invisible.
		TestApp.play(3500);
		assertEquals(View.INVISIBLE, view(R.id.topBarLl).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.bottomBarLl).getVisibility());

		tapScreen();
		assertEquals(View.VISIBLE, view(R.id.topBarLl).getVisibility());
	}

	@Test
	public void backOnVideoPageShowsThePlaceholderAndCloses() throws Exception {
		open(tweet("video", clip(10000)), 1);
		TestApp.until(() -> player() != null && player().isPlaying());

		// Back on a video page brings the placeholder image back and hides the player view in the
		// same call that finishes the screen.
		activity.onBackPressed();

		assertEquals(View.VISIBLE, view(R.id.imagePresenter).getVisibility());
		assertEquals(View.GONE, view(R.id.playerView).getVisibility());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotationKeepsThePageAndThePlaybackPosition() throws Exception {
		open(tweet("video", clip(10000)), 1);
		TestApp.until(() -> player() != null && player().getPlaybackPosition() > 1000);

		// The recreated activity replaces the field, so view() and player() read the new screen.
		activity = controller.recreate().get();
		TestApp.until(() -> player() != null && player().isPlaying());

		assertTrue(Screen.text(activity).startsWith("2 of 2\n"));
		// The position is at least the 1000 ms reached before recreating, so playback did not
		// restart from zero.
		assertTrue(player().getPlaybackPosition() >= 1000);
	}

	@Test
	public void shareSendsTheMediaLink() throws Exception {
		open(tweet("video", "file:///none"), 0);

		view(R.id.shareBtnIv).performClick();

		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the share intent in EXTRA_INTENT, and its text is "Image: " followed
		// by the photo's URL.
		assertEquals("Image: " + pictureUrl, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void likeOfflineAsksForAConnection() throws Exception {
		open(tweet("video", "file:///none"), 0);
		TestApp.network(false);

		view(R.id.likeBtnIv).performClick();
		TestApp.play(100);

		assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		// With the network off the like is not applied, so the count stays at the JSON's 2 likes.
		assertTrue(Screen.text(activity).contains("2 likes"));
	}

	@Test
	public void likeAndUnlikeReachTheServer() throws Exception {
		final Tweet tweet = openServerTweet();

		view(R.id.likeBtnIv).performClick();
		// The server's tweet starts with no likes, so "1 like" appears only once the server has
		// accepted the like.
		TestApp.until(() -> Screen.text(activity).contains("1 like"));
		// The liked tweet must be the first entry of owly's favorites on the server.
		assertEquals(tweet.getId(), TwitterAPI.getInstance().getTweetsRepository().getFavorites(me, owly.getId(), new Params.Builder().build()).get(0).getId());

		view(R.id.likeBtnIv).performClick();
		TestApp.until(() -> !Screen.text(activity).contains("1 like"));
		assertTrue(TwitterAPI.getInstance().getTweetsRepository().getFavorites(me, owly.getId(), new Params.Builder().build()).isEmpty());
	}

	@Test
	public void retweetReachesTheServer() throws Exception {
		final Tweet tweet = openServerTweet();

		view(R.id.retweetBtnIv).performClick();
		TestApp.until(() -> Screen.text(activity).contains("1 retweet"));

		// The retweet appears at the top of owly's home timeline as a retweet of the opened tweet.
		assertEquals(tweet.getId(), TwitterAPI.getInstance().getTweetsRepository().getHomeTimeline(me, new Params.Builder().build()).get(0).getRetweetedTweet().getId());
	}

	@Test
	public void likeWithTheServerOutOfReachSaysTryAgainLater() throws Exception {
		openServerTweet();
		// The server restarts in finally so that a failed wait does not leave it down for later
		// tests.
		TestApp.server().stop();

		try {
			view(R.id.likeBtnIv).performClick();
			TestApp.until(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestApp.server().start();
		}

		// No like was recorded, so no like count is shown at all.
		assertFalse(Screen.text(activity).contains("like"));
	}

	@Test
	public void downloadAsksForTheStoragePermissionThenSavesThePictureFromTheServer() throws Exception {
		final File picture = TestApp.picture();
		final Tweet tweet = openServerTweet(picture);

		// Without the storage permission the click starts no download service.
		view(R.id.downloadBtnIv).performClick();
		assertNull(shadowOf(activity).getNextStartedService());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		view(R.id.downloadBtnIv).performClick();
		assertEquals("Downloading…", ShadowToast.getTextOfLatestToast());
		// Runs the started download intent synchronously, so the file exists when the next line
		// reads it.
		Robolectric.buildIntentService(FileDownloadingService.class, shadowOf(activity).getNextStartedService()).handleIntent();

		// The file is saved in the app's downloads folder, named by the photo's media id, and must
		// match the picture byte for byte.
		final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), String.valueOf(tweet.getExtendedEntities().getMedia()[0].getId()));
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(file.toPath())));
	}

}
