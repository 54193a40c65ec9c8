/*
 * Subscribes on the main thread to the MediaEvents the preview pages post on the event bus. Only
 * events from the page on screen move the buffering, playback and error controls, and any other
 * page that starts playing is paused. Like and retweet clicks go through perform, which runs the
 * repository call on an io thread. On success the presenter builds a copy of the tweet with the
 * flag flipped and the count moved by one, hands it to the view through onTweetUpdated and posts a
 * TweetEvent for the other screens. Share and download act on the current media at once, and
 * onRecycle drops requests still running.
 */
package com.daldezo.owly.ui.mediapreview.main;

import com.crashlytics.android.Crashlytics;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.TweetItemCommon;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.MediaEvent;
import com.daldezo.owly.events.TweetEvent;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.util.MediaActivityControlsHandler;
import com.daldezo.owly.ui.util.MediaCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.RxExtensions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns the preview pages' player events into the viewer's controls, and likes, retweets, shares
 * or downloads the shown media's tweet.
 */
public final class MediaPreviewActivityPresenter extends BasePresenter<StubModel, MediaPreviewActivityContract.View> implements MediaPreviewActivityContract.ActionListener {
	
	private final TweetsRepository mTweetsRepository;
	private final UsersRepository mUsersRepository;
	
	/**
	 * Holds the running like and retweet requests; onRecycle clears it, so a reply that arrives
	 * after recycling no longer reaches the view.
	 */
	private final CompositeDisposable mDisposables;
	
	
	public MediaPreviewActivityPresenter(final MediaPreviewActivityContract.View view, final TweetsRepository tweetsRepository, final UsersRepository usersRepository) {
		super(new StubModel(), view);
		
		mTweetsRepository = Preconditions.checkNonNull(tweetsRepository);
		mUsersRepository = Preconditions.checkNonNull(usersRepository);
		mDisposables = new CompositeDisposable();
	}
	
	@Override
	protected boolean canReceiveEvents() {
		return true;
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		mDisposables.clear();
	}
	
	/**
	 * Only the events of the page on screen drive the controls.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final MediaEvent event) {
		// Bus events can still arrive after recycling, and the view is not touched then.
		if(isRecycled()) {
			return;
		}
		
		// An off-screen page that starts playing is paused at once; every other event from such a
		// page is dropped, so the controls follow the shown page alone.
		if(!view.isCurrentPageEvent(event)) {
			if(event.action == MediaEvent.ACTION_PLAYBACK_STARTED) {
				view.pauseOffscreenPlayback();
			}
			
			return;
		}
		
		// Actions with no case here leave the controls as they are.
		switch(event.action) {
			case MediaEvent.ACTION_BUFFERING_STARTED:
				view.showBuffering();
				break;
			
			case MediaEvent.ACTION_BUFFERING_ENDED:
				view.hideBuffering();
				break;
			
			case MediaEvent.ACTION_PLAYBACK_STARTED:
				view.showPlaybackStarted();
				break;
			
			case MediaEvent.ACTION_PLAYBACK_ENDED:
				view.showPlaybackEnded();
				break;
			
			case MediaEvent.ACTION_ERROR:
				view.showPlaybackError();
				break;
		}
	}
	
	@Override
	public void onActionButtonClicked(final int action) {
		// Maps the control ids to the player; any other id does nothing.
		switch(action) {
			case MediaActivityControlsHandler.ACTION_PLAY:
				view.resumePlayback();
				break;
			
			case MediaActivityControlsHandler.ACTION_PAUSE:
				view.pausePlayback();
				break;
			
			case MediaActivityControlsHandler.ACTION_RESET:
				view.restartPlayback();
				break;
		}
	}
	
	@Override
	public void onLikeButtonClicked() {
		// The tweet is taken through TweetItemCommon.getAdjustedTweet, so the request and the
		// count change apply to the tweet that getAdjustedTweet returns.
		final Tweet tweet = getTweet();
		
		// With no tweet, or no network (isOnline has then shown its toast), no request is made.
		if(tweet == null || !isOnline()) {
			return;
		}
		
		final Single<Tweet> request = RxExtensions.resultOrError(tweet.isLiked()
				? mTweetsRepository.unlikeTweet(tweet, getSelectedUser())
				: mTweetsRepository.likeTweet(tweet, getSelectedUser()));
		// The new state is read from the tweet as it was before the request: a liked tweet with 10
		// likes becomes unliked with 9.
		final boolean liked = !tweet.isLiked();
		
		perform(request, new Consumer<Tweet>() {
			@Override
			public void accept(final Tweet result) throws Exception {
				// The copy is built from the old tweet, not from result, and Math.max keeps the
				// count from going below zero: unliking with a count of 0 stays at 0.
				final Tweet updatedTweet = new Tweet(tweet).setLiked(liked).setLikeCount(Math.max(0, tweet.getLikeCount() + (liked ? 1 : -1)));
				
				onTweetUpdated(updatedTweet);
				EventBus.getDefault().post(liked ? TweetEvent.favorite(updatedTweet, MediaPreviewActivityPresenter.this) : TweetEvent.unfavorite(updatedTweet, MediaPreviewActivityPresenter.this));
			}
		});
	}
	
	@Override
	public void onRetweetButtonClicked() {
		final Tweet tweet = getTweet();
		
		if(tweet == null || !isOnline()) {
			return;
		}
		
		// Holds the state after the request: true sends a retweet, false an unretweet.
		final boolean retweeted = !tweet.isRetweeted();
		final Single<Tweet> request = RxExtensions.resultOrError(retweeted
				? mTweetsRepository.retweetTweet(tweet, getSelectedUser())
				: mTweetsRepository.unretweetTweet(tweet, getSelectedUser()));
		
		perform(request, new Consumer<Tweet>() {
			@Override
			public void accept(final Tweet result) throws Exception {
				// The count follows the same rule as likes, so 0 retweets stays 0 on an unretweet.
				final Tweet updatedTweet = new Tweet(tweet).setRetweeted(retweeted).setRetweetCount(Math.max(0, tweet.getRetweetCount() + (retweeted ? 1 : -1)));
				
				onTweetUpdated(updatedTweet);
				
				// The lists add the new retweet (the result wraps the tweet) or drop the old one.
				EventBus.getDefault().post(retweeted ? TweetEvent.retweet(result, MediaPreviewActivityPresenter.this) : TweetEvent.unretweet(updatedTweet, MediaPreviewActivityPresenter.this));
			}
		});
	}
	
	@Override
	public void onShareButtonClicked() {
		Utils.shareMediaLink(view.getViewContext(), view.getCurrentMedia());
	}
	
	@Override
	public void onDownloadButtonClicked() {
		// The download starts, and its toast shows, only when checkPermission returns true.
		if(view.checkPermission()) {
			MediaCommon.downloadFile(view.getViewContext(), view.getCurrentMedia());
			view.showToast(view.getViewContext().getString(R.string.media_preview_activity_download_started_message));
		}
	}
	
	/**
	 * On failure onSuccess never runs, so the tweet on screen keeps its old state; the error goes
	 * to the crash log and the user sees a try-again toast.
	 */
	private void perform(final Single<Tweet> request, final Consumer<Tweet> onSuccess) {
		mDisposables.add(request
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(onSuccess, new Consumer<Throwable>() {
					@Override
					public void accept(final Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						view.showToast(view.getViewContext().getString(R.string.try_again_later));
					}
				}));
	}
	
	private void onTweetUpdated(final Tweet updatedTweet) {
		// The view's own tweet, not the adjusted one, decides whether the update has to be wrapped
		// in a copy of the outer tweet.
		final Tweet tweet = view.getTweet();
		
		// A retweet's media belong to the retweeted tweet, which is the one updated.
		view.updateTweet(tweet.hasRetweetedTweet() ? new Tweet(tweet).setRetweetedTweet(updatedTweet) : updatedTweet);
	}
	
	private boolean isOnline() {
		// Shows the connection toast itself, so callers only return on false.
		if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
			view.showToast(view.getViewContext().getString(R.string.check_connection_message));
			return false;
		}
		
		return true;
	}
	
	private Tweet getTweet() {
		final Tweet tweet = view.getTweet();
		return (tweet != null ? TweetItemCommon.getAdjustedTweet(tweet) : null);
	}
	
	private User getSelectedUser() {
		// Read synchronously, on the main thread when it is called from the click handlers.
		return mUsersRepository.getSelectedSignedInUserSync().getResult();
	}
	
}
