/*
 * Drives TweetsActivity under Robolectric to check video autoplay in its list. Each test opens
 * owly's home timeline with two clips, waits until a card reports playing, and then scrolls,
 * pauses or resumes the activity, or turns autoplay off first. Cards are read through the list's
 * view holders, and players through PlayerHolder, keyed by each card's tag. After each test the
 * list's players are removed from PlayerHolder and the screen is closed.
 */
package com.daldezo.owly.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.player.Player;
import com.daldezo.owly.player.PlayerHolder;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The videos of a tweet list play by themselves, one at a time and muted, from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayableItemsRecyclerViewTest {

	/**
	 * Both stay null until openHome runs; releasePlayers depends on that.
	 */
	private ActivityController<TweetsActivity> controller;
	private PlayableItemsRecyclerView list;
	private final Screens screens = new Screens();

	/** Owly's home timeline, with bird's two videos. */
	private void openHome() throws Exception {
		controller = screens.add(TestApp.homeWithMedia(TestApp.clip(10000), TestApp.clip(10000)));
		list = controller.get().findViewById(R.id.recyclerView);
	}

	/** Frees the list's players and ends the screen, so that none posts into the next test. */
	@After
	public void releasePlayers() {
		// The list is null when a test fails before openHome, and the loop then does nothing. Only
		// tweet cards have a player to remove, so other rows are skipped.
		for(int i = 0; (list != null) && (i < list.getChildCount()); i++) {
			if(list.getChildViewHolder(list.getChildAt(i)) instanceof TweetItemViewHolder) {
				PlayerHolder.getInstance(list.getContext()).remove(card(i).getTag());
			}
		}

		screens.close();
	}

	private TweetItemViewHolder card(final int i) {
		return (TweetItemViewHolder) list.getChildViewHolder(list.getChildAt(i));
	}

	private float volume(final int i) {
		// Read from the player attached to the card's own player view; 0 means muted.
		return ((SimpleExoPlayer) card(i).mPlayerView.getPlayer()).getVolume();
	}

	@Test
	public void theVideoOnScreenPlaysMutedAndScrollingOnPlaysTheNextInstead() throws Exception {
		openHome();
		TestApp.until(() -> card(0).isPlaying());
		// The first card's tag is kept so its player can be looked up in PlayerHolder after it
		// scrolls away.
		final String newer = card(0).getTag();
		assertEquals(0f, volume(0), 0f);

		// Scrolling by one card's height moves the first card off, and the wait lasts until "media
		// 1" is on screen and the last visible card is playing.
		list.smoothScrollBy(0, card(0).itemView.getHeight());
		TestApp.until(() -> Screen.text(controller.get()).contains("media 1") && card(list.getChildCount() - 1).isPlaying());

		final Player player = PlayerHolder.getInstance(list.getContext()).getPlayer(newer);
		// The first card's player may have been dropped from PlayerHolder or merely stopped;
		// either counts as not playing.
		assertTrue(player == null || !player.isPlaying());
		assertEquals(0f, volume(list.getChildCount() - 1), 0f);
	}

	@Test
	public void leavingTheScreenPausesTheVideoAndComingBackPlaysItOn() throws Exception {
		openHome();
		TestApp.until(() -> card(0).isPlaying());

		// Pausing the activity stops playback and shows the thumbnail again. Resuming restarts it
		// at once, since isPlaying is asserted with no wait.
		controller.pause();
		assertFalse(card(0).isPlaying());
		assertEquals(android.view.View.VISIBLE, card(0).mVideoThumbnailIv.getVisibility());

		controller.resume();
		assertTrue(card(0).isPlaying());
	}

	@Test
	public void withAutoplayOffInTheSettingsNothingPlays() throws Exception {
		final SettingsRepository settings = OwlyApplication.getInstance().getSettingsRepository();
		// The setting is saved before the screen opens, so the list starts with autoplay already
		// off.
		settings.saveSync(settings.getOrDefaultSync().getResult().setVideoAutoplayEnabled(false));

		openHome();
		// Time passes on purpose, so any autoplay would have had its chance to start.
		TestApp.play(1000);

		assertFalse(card(0).isPlaying());
	}

}
