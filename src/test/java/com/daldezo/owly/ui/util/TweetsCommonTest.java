/*
 * Tests TweetsCommon's muting and merging on tweets built in memory. The tweet helper sets only
 * the id, text and creation time. The muted helper runs containsMutedWords with the default
 * settings and one muted word, "#Owls", added at WORD_TIME. Each test asserts on return values
 * only, so no server or screen is involved.
 */
package com.daldezo.owly.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.BlockedWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

/**
 * The rules the tweet lists rest on: which tweets a muted word hides, and how an action on a tweet
 * reaches the retweets and quotes that carry it.
 */
@RunWith(RobolectricTestRunner.class)
public class TweetsCommonTest {

	/**
	 * The time the muted word was added. Tweet times are set relative to it, to fall before or
	 * after that moment.
	 */
	private static final long WORD_TIME = 1_700_000_000_000L;

	private static Tweet tweet(final long id, final String text, final long creationTime) {
		return new Tweet().setId(id).setText(text).setCreationTime(creationTime);
	}

	private static boolean muted(final Tweet tweet, final boolean onlyNewTweets) {
		// Only the mute-only-new-tweets switch changes between calls; every other setting stays at
		// its default.
		final AppSettings settings = AppSettings.getDefaultSettings(RuntimeEnvironment.getApplication()).setMuteOnlyNewTweets(onlyNewTweets);
		final Set<BlockedWord> words = Collections.singleton(new BlockedWord(WORD_TIME, "#Owls"));
		return TweetsCommon.containsMutedWords(tweet, settings, words);
	}

	@Test
	public void aMutedWordHidesTheTweetsHoldingItInAnyCaseAlsoThroughARetweet() {
		assertTrue(muted(tweet(1, "look, #OWLS tonight", WORD_TIME), false));
		// Plain "owls" without the hash is expected to pass, so the # is part of what must match.
		assertFalse(muted(tweet(2, "look, owls tonight", WORD_TIME), false));
		// a retweet is judged by the tweet it shows
		assertTrue(muted(tweet(3, "RT", WORD_TIME).setRetweetedTweet(tweet(4, "#owls again", WORD_TIME)), false));
	}

	@Test
	public void withOnlyNewTweetsMutedTheOlderTweetsStay() {
		// A tweet one day (86,400,000 ms) older than the word stays visible while only new tweets
		// are muted. One 1000 ms newer is hidden. With the switch off, the same old tweet is
		// hidden too.
		assertFalse(muted(tweet(1, "#owls of yesterday", WORD_TIME - 86_400_000L), true));
		assertTrue(muted(tweet(2, "#owls of today", WORD_TIME + 1000L), true));
		assertTrue(muted(tweet(1, "#owls of yesterday", WORD_TIME - 86_400_000L), false));
	}

	@Test
	public void aLikeReachesTheRetweetsAndTheQuotesOfTheTweetButNoOtherTweet() {
		final Tweet liked = tweet(10, "the song", WORD_TIME).setLiked(true).setLikeCount(1);
		final Tweet retweet = tweet(11, "RT", WORD_TIME).setRetweetedTweet(tweet(10, "the song", WORD_TIME));
		final Tweet quote = tweet(12, "hear this", WORD_TIME).setQuotedTweet(tweet(10, "the song", WORD_TIME));

		// The liked tweet shares id 10 with the retweeted and quoted tweets. The outer tweets, 11
		// and 12, must come out unliked.
		final Tweet mergedRetweet = TweetsCommon.mergeUpdatedTweets(retweet, liked, false);
		final Tweet mergedQuote = TweetsCommon.mergeUpdatedTweets(quote, liked, false);

		assertTrue(mergedRetweet.getRetweetedTweet().isLiked());
		assertEquals(1, mergedQuote.getQuotedTweet().getLikeCount());
		assertFalse(mergedRetweet.isLiked() || mergedQuote.isLiked());
		// the lists' copies are new tweets; the listed ones stay as they were
		assertFalse(retweet.getRetweetedTweet().isLiked());
	}

}
