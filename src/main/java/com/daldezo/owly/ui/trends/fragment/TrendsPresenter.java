/*
 * Works between the fragment and a TrendsModel it builds from the fragment's trends type and the
 * blocked words repository, and it registers itself as the model's listener. Start, selection,
 * network and refresh events start loads. The model then calls back to toggle the progress, empty
 * and error views and to hand over the full result, which replaces the list. Mute and unmute
 * results edit the list and are added to mPerformedActions, which is posted again after each
 * change.
 */
package com.daldezo.owly.ui.trends.fragment;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TrendItem;
import com.daldezo.owly.api.model.Trend;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.events.PerformedBlockedWordActionsEvent;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.model.PerformedBlockedWordActions;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.tweets.search.TweetSearchActivity;
import com.daldezo.owly.ui.util.TrendsCommon;
import com.daldezo.owly.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the trends of the fragment's type through the {@link TrendsModel} and handles the muting
 * and unmuting of words. Every change of the muted words is handed on to the other screens
 * through a sticky {@link PerformedBlockedWordActionsEvent}.
 */
public final class TrendsPresenter extends BasePresenter<TrendsModel, TrendsContract.View>
                                   implements TrendsContract.ActionListener, TrendsModel.ActionListener
{

    /**
     * Collects every mute and unmute made while this presenter exists, and the whole set is posted
     * after each change.
     */
    private final PerformedBlockedWordActions mPerformedActions;

    /**
     * Taken when a load starts, so that onDataLoadingStateChanged can tell whether the list was
     * empty before it.
     */
    private int mDatasetSizeBeforeLoad;


    public TrendsPresenter(@NonNull final TrendsContract.View view,
                           @NonNull final UsersRepository usersRepository,
                           @NonNull final BlockedWordsRepository blockedWordsRepository)
    {
        super(new TrendsModel(view.getTrendsType(), blockedWordsRepository), view);

        // The trends are loaded for the view's selected user, so the repository is only checked.
        Preconditions.nonNull(usersRepository);
        mPerformedActions = new PerformedBlockedWordActions();

        model.setActionListener(this);
    }

    private void loadTrends(final boolean userInitiated)
    {
        mDatasetSizeBeforeLoad = view.getDatasetSize();
        // Always requests page 1 with fresh parameters, as the trends arrive in one page.
        model.getData(view.getViewContext(), 1, view.getSelectedUser(), new CommonParameters(), userInitiated);
    }

    private void reloadTrends(final boolean userInitiated)
    {
        // A load already running is left alone, so a refresh during it starts nothing new.
        if(!model.isDataLoading()) {
            model.resetDataLoadingParams();
            loadTrends(userInitiated);
        }
    }

    private void postPerformedActions()
    {
        // A sticky post keeps the latest event for subscribers that register later.
        EventBus.getDefault().postSticky(PerformedBlockedWordActionsEvent.init(mPerformedActions, this));
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Reloads with reset parameters when there is nothing shown or the last fetch failed.
        if(view.isDatasetEmpty() || !model.wasLastDataFetchingSuccessful()) {
            reloadTrends(false);
        }
    }

    @Override
    public void onViewSelected()
    {
        // Unlike onStart, this does not reset the loading params, and it does nothing while the
        // model reports its loading interval as applied for page 1.
        if((view.isDatasetEmpty() || !model.wasLastDataFetchingSuccessful()) && !model.isDataLoadingIntervalApplied(1)) {
            loadTrends(false);
        }
    }

    @Override
    public void onNetworkConnected()
    {
        if((view.isDatasetEmpty() || !model.wasLastDataFetchingSuccessful()) && !model.isDataLoadingIntervalApplied(1)) {
            loadTrends(false);
        }
    }

    @Override
    public void onNetworkDisconnected()
    {
        // do nothing
    }

    @Override
    public void onRefreshData()
    {
        reloadTrends(true);
    }

    @Override
    public void onBottomReached()
    {
        // The trends come in one page, so there is nothing more to load.
    }

    @Override
    public void onDatasetSizeChanged(final int newSize)
    {
        // A size of zero shows the empty view only when no load is running, so that the view does
        // not flash during a load.
        if(newSize > 0) {
            view.hideEmptyView();
            view.hideErrorView();
            view.hideInitialProgressBar();
        } else if(!model.isDataLoading()) {
            view.showEmptyView();
        }
    }

    @Override
    public void onTrendItemClicked(final TrendItem item)
    {
        // Opens a tweet search for the trend's name.
        view.launchActivity(TweetSearchActivity.init(view.getViewContext(), item.getItemModel().getName()));
    }

    @Override
    public void onItemRemovalConfirmed(final int position)
    {
        final Trend trend = view.getTrendAt(position);

        if(trend != null) {
            // The trend is turned into a blocked word so that the model can unmute it.
            model.unmuteWord(TrendsCommon.toBlockedWord(trend));
        }
    }

    @Override
    public void onMutedWordsAdded(final ArrayList<BlockedWord> words)
    {
        // An empty list reaches the model as no call at all.
        if(!words.isEmpty()) {
            model.muteWords(words);
        }
    }

    @Override
    public void onDataLoadingStateChanged(final int state)
    {
        // 0 comes once the model has ended the load, so an empty list here is really empty. The
        // list fades in when a load into an empty list has brought items.
        if(state != 0 || model.isDataLoadingCancelled()) {
            return;
        }

        // A finished load that left the list empty shows the empty view. For example, if the list
        // held 0 items at the start and now holds 5, the list is shown; if it held 3, nothing
        // changes here.
        if(view.isDatasetEmpty()) {
            view.showEmptyView();
        } else if(mDatasetSizeBeforeLoad == 0) {
            view.showRecyclerView();
        }
    }

    @Override
    public void onDataLoadingStarted()
    {
        // The initial progress bar is used for an empty list, and the refresh one when rows are
        // already shown.
        view.hideEmptyView();
        view.hideErrorView();

        if(view.isDatasetEmpty()) {
            view.showInitialProgressBar();
        } else {
            view.showRefreshProgressBar();
        }
    }

    @Override
    public void onDataLoadingEnded(final boolean result)
    {
        // Both bars are hidden whether the load succeeded or not.
        view.hideInitialProgressBar();
        view.hideRefreshProgressBar(false);
    }

    @Override
    public void onTrendsLoadingFailed(final Throwable cause)
    {
        view.hideEmptyView();

        // The error view replaces only an empty list, so rows from an earlier load stay visible.
        if(view.isDatasetEmpty()) {
            view.showErrorView();
        }

        // No toast is shown when offline or when the load was cancelled.
        if(NetworkStateReceiver.isNetworkAvailable(view.getViewContext()) && !model.isDataLoadingCancelled()) {
            view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onHideRefreshProgressBar()
    {
        view.hideRefreshProgressBar(true);
    }

    @Override
    public void onTrendsResult(final List<Trend> result)
    {
        // Each load brings the whole set, so it replaces what is shown.
        final List<TrendItem> items = new ArrayList<>();

        for(final Trend trend : result) {
            items.add(new TrendItem(trend));
        }

        view.setItems(items);
    }

    @Override
    public void onWordMuted(final BlockedWord word)
    {
        // A single muted word is wrapped in a list to reuse the handling of several words.
        final ArrayList<BlockedWord> words = new ArrayList<>();
        words.add(word);

        onWordsMuted(words);
    }

    @Override
    public void onWordMutingFailed(final Throwable cause)
    {
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    @Override
    public void onWordsMuted(final List<BlockedWord> words)
    {
        // Muted words are added to the list as trends.
        view.addTrends(TrendsCommon.toTrends(words));
        // A new list is handed on rather than the caller's one.
        mPerformedActions.addBlockedWords(new ArrayList<>(words));
        postPerformedActions();
    }

    @Override
    public void onWordsMutingFailed(final Throwable cause)
    {
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    @Override
    public void onWordUnmuted(final BlockedWord word)
    {
        // The word's text is used as the name of the rows to remove.
        view.deleteAllTrendsWithName(word.getText());
        mPerformedActions.addUnblockedWord(word);
        postPerformedActions();
    }

    @Override
    public void onWordUnmutingFailed(final Throwable cause)
    {
        // The swiped row is put back, as the word is still muted.
        view.setItems(getItems());
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    private List<TrendItem> getItems()
    {
        final List<TrendItem> items = new ArrayList<>();

        // The view's size is read again on each pass, so the loop follows the dataset as it
        // stands.
        for(int i = 0; i < view.getDatasetSize(); i++) {
            items.add(new TrendItem(view.getTrendAt(i)));
        }

        return items;
    }

    @Override
    public String toString()
    {
        // The fragment caches its items under this key, so it holds the trends type to keep the
        // global trends and the muted words apart.
        return super.toString() + "_" + view.getTrendsType();
    }

}
