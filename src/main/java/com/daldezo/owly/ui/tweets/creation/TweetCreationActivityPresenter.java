/*
 * Holds the draft's state, meaning the picked pictures and whether the text was already set, and
 * validates and sends it. onRestoreState and onStart prepare the screen and prefill a reply handle
 * once, while each text change updates the counter. Send checks for empty text, length and
 * network, then posts through the tweets repository on an io thread and reports back on the main
 * thread. The picture list survives recreation through the saved state; gallery results replace it
 * and taps shrink it.
 */
package com.daldezo.owly.ui.tweets.creation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.TweetEvent;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.RxExtensions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Composes a new tweet, a reply (prefilled with the author's handle) or a quote, with up to four
 * pictures from the gallery, and posts it for the signed-in user.
 */
public final class TweetCreationActivityPresenter extends BasePresenter<StubModel, TweetCreationActivityContract.View> implements TweetCreationActivityContract.ActionListener {
	
	public static final int MAX_TEXT_LENGTH = 280;
	/**
	 * Handed to the gallery as its selection limit; the presenter itself does not count the
	 * pictures.
	 */
	public static final int MAX_MEDIA_COUNT = 4;
	
	private static final String SAVED_STATE_MEDIA = "media";
	
	private final TweetsRepository mTweetsRepository;
	private final UsersRepository mUsersRepository;
	
	private final Tweet mRepliedTweet;
	private final Tweet mQuotedTweet;
	
	private ArrayList<Media> mMedia;
	/**
	 * Stays false only on a fresh screen before the first onStart, which is the one moment a reply
	 * handle may be written into the input.
	 */
	private boolean mIsTextSet;
	
	/**
	 * Holds the running post and is cleared in onRecycle, so a late result no longer reaches the
	 * view.
	 */
	private final CompositeDisposable mDisposables;
	
	
	public TweetCreationActivityPresenter(final TweetCreationActivityContract.View view,
										  final TweetsRepository tweetsRepository,
										  final UsersRepository usersRepository,
										  final Tweet repliedTweet,
										  final Tweet quotedTweet) {
		super(new StubModel(), view);
		
		mTweetsRepository = Preconditions.checkNonNull(tweetsRepository);
		mUsersRepository = Preconditions.checkNonNull(usersRepository);
		mRepliedTweet = repliedTweet;
		mQuotedTweet = quotedTweet;
		mMedia = new ArrayList<>();
		mDisposables = new CompositeDisposable();
	}
	
	@Override
	public void onRestoreState(final Bundle state) {
		super.onRestoreState(state);
		
		if(state != null) {
			mMedia = (ArrayList<Media>) state.getSerializable(SAVED_STATE_MEDIA);
		}
		
		// A restored screen keeps the text its input restored itself.
		mIsTextSet = (state != null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		final Context context = view.getViewContext();
		
		// On the first start of a fresh reply, the author's formatted handle plus a space is
		// written. A later onStart, after the user has edited the text, leaves it alone because
		// the flag is then true.
		if(!mIsTextSet && mRepliedTweet != null) {
			view.setText(Utils.formatUsername(mRepliedTweet.getAuthor().getUsername()) + " ");
		}
		
		// Set for plain tweets and quotes too, so later starts never touch the input.
		mIsTextSet = true;
		
		// The reply banner and the quoted tweet are drawn again on every start, unlike the text.
		if(mRepliedTweet != null) {
			view.showReplyInfo(context.getString(R.string.tweet_creation_activity_reply_info_template, Utils.formatUsername(mRepliedTweet.getAuthor().getUsername())));
		}
		
		if(mQuotedTweet != null) {
			view.showQuotedTweet(mQuotedTweet);
		}
		
		view.showMedia(mMedia);
	}
	
	@Override
	public void onSaveState(final Bundle state) {
		super.onSaveState(state);
		state.putSerializable(SAVED_STATE_MEDIA, mMedia);
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		mDisposables.clear();
	}
	
	@Override
	public void onTextChanged(final String text) {
		// Uses String.length, so each UTF-16 char counts as one; for example, 250 chars leave 30.
		view.showRemainingCharacterCount(MAX_TEXT_LENGTH - text.length());
	}
	
	@Override
	public void onSendButtonClicked(final String text) {
		final Context context = view.getViewContext();
		final User user = mUsersRepository.getSelectedSignedInUserSync().getResult();
		
		// Whitespace-only text counts as empty only when no picture is attached; with a picture,
		// blank text passes and is sent as it is.
		if(TextUtils.isEmpty(text.trim()) && mMedia.isEmpty()) {
			view.showToast(context.getString(R.string.tweet_creation_activity_error_empty_tweet));
			return;
		}
		
		// The limit uses the untrimmed length: 280 chars pass and 281 are refused.
		if(text.length() > MAX_TEXT_LENGTH) {
			view.showToast(context.getString(R.string.tweet_creation_activity_error_too_long_tweet, MAX_TEXT_LENGTH));
			return;
		}
		
		if(!NetworkStateReceiver.isNetworkAvailable(context)) {
			view.showToast(context.getString(R.string.check_connection_message));
			return;
		}
		
		// Hiding the send button while posting keeps a second tap from starting another post; the
		// error path brings it back.
		view.setSendingEnabled(false);
		view.showProgressBar();
		
		mDisposables.add(RxExtensions.resultOrError(mTweetsRepository.postTweet(text, mRepliedTweet, mQuotedTweet, mMedia, user))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Tweet>() {
					@Override
					public void accept(final Tweet tweet) throws Exception {
						onTweetPosted(tweet);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(final Throwable throwable) throws Exception {
						// The failure is logged to Crashlytics, then the screen is returned to an
						// editable state so the user can retry.
						Crashlytics.logException(throwable);
						
						view.hideProgressBar();
						view.setSendingEnabled(true);
						view.showToast(view.getViewContext().getString(R.string.tweet_creation_activity_error_posting_failed));
					}
				}));
	}
	
	/**
	 * The open lists add the new tweet through the event (a quote and a plain tweet alike).
	 */
	private void onTweetPosted(final Tweet tweet) {
		if(mQuotedTweet != null) {
			EventBus.getDefault().post(TweetEvent.quote(tweet, this));
		} else {
			EventBus.getDefault().post(TweetEvent.create(tweet, this));
		}
		
		// The screen closes only on success; on failure, it stays open with the draft intact.
		view.showToast(view.getViewContext().getString(R.string.tweet_creation_activity_tweet_posted_message));
		view.finishActivity();
	}
	
	@Override
	public void onAttachMediaButtonClicked() {
		view.launchGallery(mMedia, MAX_MEDIA_COUNT);
	}
	
	@Override
	public void onMediaPicked(final ArrayList<Media> media) {
		// The gallery's list replaces the current one wholesale, so pictures deselected there
		// disappear too.
		mMedia = media;
		view.showMedia(mMedia);
	}
	
	/**
	 * Tapping an attached picture removes it.
	 */
	@Override
	public void onMediaClicked(final Media media) {
		// Removes the first element equal to the tapped one, then redraws the row.
		mMedia.remove(media);
		view.showMedia(mMedia);
	}
	
}
