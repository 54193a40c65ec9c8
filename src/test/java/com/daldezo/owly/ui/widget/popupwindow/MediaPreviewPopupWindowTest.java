/*
 * Opens a home timeline whose first tweet carries a picture or a clip, and long-presses that
 * media. It then feeds the activity hand-made touch events, waiting with TestApp.play after each.
 * holdTheMediaOf sets home and card, which slide, slideOnto and likes read, so it must run first
 * in every test. The like and retweet tests check the result in the server's data through
 * TwitterAPI, not on screen. The video test checks the player's volume, looping and release. After
 * each test the screens are closed.
 */
package com.daldezo.owly.ui.widget.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.player.PlayerHolder;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The peek popup of a tweet's media in a list: press and hold the media, slide onto a button, let go.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewPopupWindowTest {

	private TweetsActivity home;
	private TweetItemViewHolder card;
	private final Screens screens = new Screens();

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private void holdTheMediaOf(final File media) {
		home = screens.add(TestApp.homeWithMedia(media)).get();
		final RecyclerView list = home.findViewById(R.id.recyclerView);
		// Takes the view holder of the list's first child, the tweet carrying the media.
		card = (TweetItemViewHolder) list.getChildViewHolder(list.getChildAt(0));

		((card.mVideoMedia == null) ? card.mImageAttachmentsIv[0] : card.mVideoContentContainerArfl).performLongClick();
		TestApp.play(1000);
	}

	/** The held finger moves to the point (or onto the middle of the view), or lets go there. */
	private void slide(final int action, final float x, final float y) {
		final long time = SystemClock.uptimeMillis();
		// Both the down time and the event time are now, and the meta state is 0.
		home.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
		TestApp.play(100);
	}

	private void slideOnto(final int id) {
		final View view = home.findViewById(id);
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Aims at the middle of the view from its on-screen position. For example, a button at
		// (100, 600) sized 80 by 40 gives (140, 620).
		slide(MotionEvent.ACTION_MOVE, location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
	}

	/** Holds a tweet's picture, brings up its buttons and slides onto Like. */
	private void holdAPictureAndSlideOntoLike() throws Exception {
		holdTheMediaOf(TestApp.picture());
		// Two moves up the screen, from y 300 to y 200, with x kept at 5, bring up the popup's
		// buttons.
		slide(MotionEvent.ACTION_MOVE, 5, 300);
		slide(MotionEvent.ACTION_MOVE, 5, 200);
		slideOnto(R.id.likeBtnWrapperFl);
	}

	private List<?> likes() {
		return TwitterAPI.getInstance().getTweetsRepository().getFavorites(TestApp.account(home.getSelectedUser()).getCredentials(), home.getSelectedUser().getId(), new Params.Builder().build());
	}

	@Test
	public void lettingGoOnLikeLikesTheTweet() throws Exception {
		holdAPictureAndSlideOntoLike();

		slide(MotionEvent.ACTION_UP, 5, 200);
		TestApp.until(() -> likes().size() == 1);

		// Letting go closes the popup, so its Like button is gone from the activity.
		assertEquals(null, home.findViewById(R.id.likeBtnWrapperFl));
	}

	@Test
	public void slidingFromLikeOntoRetweetRetweetsTheTweet() throws Exception {
		holdAPictureAndSlideOntoLike();
		slideOnto(R.id.retweetBtnWrapperFl);

		slide(MotionEvent.ACTION_UP, 5, 200);
		TestApp.play(500);
		// Letting go on Retweet brings up a choice; tapping its Retweet item sends the retweet.
		// The newest home tweet then carries a retweeted tweet.
		Screen.tap(home, "Retweet");
		TestApp.until(() -> TwitterAPI.getInstance().getTweetsRepository().getHomeTimeline(TestApp.account(home.getSelectedUser()).getCredentials(), new Params.Builder().build()).get(0).hasRetweetedTweet());

		// Passing over Like on the way to Retweet must not like the tweet.
		assertTrue(likes().isEmpty());
	}

	@Test
	public void slidingOffTheButtonBeforeLettingGoDoesNothing() throws Exception {
		holdAPictureAndSlideOntoLike();
		// Moving back to (5, 200), where the buttons came up, leaves Like before the finger lifts.
		slide(MotionEvent.ACTION_MOVE, 5, 200);

		slide(MotionEvent.ACTION_UP, 5, 200);
		TestApp.play(1000);

		assertTrue(likes().isEmpty());
	}

	@Test
	public void aHeldVideoPlaysWithSoundUntilLetGo() throws Exception {
		holdTheMediaOf(TestApp.clip(10000));
		final PlayerView playerView = home.findViewById(R.id.videoViewContainerRl).findViewById(R.id.playerView);
		TestApp.until(() -> playerView.getPlayer() != null && playerView.getPlayer().isPlaying());

		// While held, the clip plays at full volume, 1.0, and repeats from the start.
		assertEquals(1f, ((SimpleExoPlayer) playerView.getPlayer()).getVolume(), 0f);
		assertEquals(Player.REPEAT_MODE_ALL, playerView.getPlayer().getRepeatMode());

		slide(MotionEvent.ACTION_UP, 5, 200);
		TestApp.play(500);

		// After letting go, the shared PlayerHolder no longer keeps a player under the card's tag,
		// and the view is left without one.
		assertFalse(PlayerHolder.getInstance(home).hasPlayer(card.getTag()));
		assertEquals(null, playerView.getPlayer());
	}

}
