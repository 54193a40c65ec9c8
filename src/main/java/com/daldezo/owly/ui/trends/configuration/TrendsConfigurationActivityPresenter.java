/*
 * Drives a screen where the user picks trends of interest, deletes trends, sets a trends location
 * and sets tweet result filters. Sticky EventBus events from the map and result-filter screens are
 * each applied once and then marked consumed. In regular mode a click adds a trend to, or removes
 * it from, the view's interest set and writes it through the trends repository. A long click
 * switches every listed trend into deletion mode, where clicks only toggle selection and the
 * action button deletes whatever is selected. Repository writes are RxJava subscriptions handed to
 * the model for disposal, while settings and the signed-in user are read synchronously each time
 * they are needed.
 */
package com.daldezo.owly.ui.trends.configuration;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TrendsRowItem;
import com.daldezo.owly.analytics.FirebaseEventLoggerImpl;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.LocationPickedEvent;
import com.daldezo.owly.events.ResultFiltersChangeEvent;
import com.daldezo.owly.events.TrendsOfInterestChangeEvent;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendsRow;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.map.MapActivity;
import com.daldezo.owly.ui.resultfilters.ResultFiltersActivity;
import com.daldezo.owly.ui.settings.fragment.SettingsModel;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Tagger;
import com.daldezo.owly.widget.BaseAppWidget;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrendsConfigurationActivityPresenter extends BasePresenter<SettingsModel, TrendsConfigurationActivityContract.View> implements TrendsConfigurationActivityContract.ActionListener {
    
    /**
     * Kept next to the model because this presenter reads settings and the selected user
     * synchronously and writes trends itself.
     */
    private final SettingsRepository mSettingsRepository;
    private final UsersRepository mUsersRepository;
    private final TrendsRepository mTrendsRepository;
    
    public TrendsConfigurationActivityPresenter(@NonNull final TrendsConfigurationActivityContract.View view,
                                                @NonNull final SettingsRepository settingsRepository,
                                                @NonNull final UsersRepository usersRepository,
                                                @NonNull final TrendsRepository trendsRepository) {
        // The model gets only the settings and users repositories; the trends repository is used
        // directly by this presenter.
        super(new SettingsModel(settingsRepository, usersRepository), view);
        
        this.mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
        this.mUsersRepository = Preconditions.checkNonNull(usersRepository);
        this.mTrendsRepository = Preconditions.checkNonNull(trendsRepository);
    }
    
    @Override
    protected boolean canReceiveEvents() {
        // Returning true opts this presenter in to the @Subscribe handlers below.
        return true;
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final LocationPickedEvent event) {
        // Sticky events stay posted after delivery, so a presenter that registers again would get
        // the same event again; the consumed flag makes each one take effect only once.
        if(event.isConsumed()) {
            return;
        }
        
        // The same readable location name labels the button and becomes the history entry.
        view.updateLocationButtonText(event.attachment.toHumanReadableLocationName());
        view.addToOrRemoveFromHistory(event.attachment.toHumanReadableLocationName());
        
        event.consume();
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ResultFiltersChangeEvent<FilterContainer<Tweet>, Tweet> event) {
        // only the filters changed action carries changed filters
        if(event.isConsumed() || (event.action != ResultFiltersChangeEvent.ACTION_FILTERS_CHANGED)) {
            return;
        }
        
        onResultFiltersChanged(event.attachment);
        // The history entry is the event's tag, not the filters themselves.
        view.addToHistoryIfNecessary(Tagger.tag(event));
        
        event.consume();
    }
    
    /**
     * Reads the current settings, replaces only the tweet filters and saves the whole object back;
     * the null callback means the result of the save is not observed.
     */
    private void onResultFiltersChanged(final FilterContainer<Tweet> filters) {
        final AppSettings settings = getAppSettings();
        settings.setTweetFilters(filters);
        updateSettings(settings, null);
    }
    
    @Override
    public void onRecycle() {
        super.onRecycle();
        // Closes any open trend-creation dialog so it does not outlive the recycled presenter.
        view.dismissTrendCreationDialog();
    }
    
    @Override
    public void onActionButtonClicked() {
        // The same button deletes the selected trends in deletion mode and adds a trend otherwise;
        // deletion runs before leaving the mode because removeSelectedTrends does nothing outside
        // deletion mode.
        if(view.getMode() == TrendsConfigurationActivity.MODE_TREND_DELETION) {
            removeSelectedTrends();
            exitTrendDeletionMode();
        } else {
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).trendsConfigurationAddTrendButtonClicked();
            view.openTrendCreationDialog();
        }
    }
    
    @Override
    public void onFilteringButtonClicked() {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).trendsConfigurationResultFiltersButtonClicked();
        // The current tweet filters are passed in so the filter screen opens on the saved state;
        // changes come back as a sticky ResultFiltersChangeEvent.
        view.getViewContext().startActivity(ResultFiltersActivity.init(view.getViewContext(), getAppSettings().getTweetFilters()));
    }
    
    @Override
    public void onLocationButtonClicked() {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).trendsConfigurationLocationButtonClicked();
        
        // When checkPermission returns false, nothing opens here; the map is launched later from
        // onPermissionResult if the request is granted.
        if(view.checkPermission()) {
            launchMapActivity();
        }
    }
    
    @Override
    public void onPermissionResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // 1000 is the location permissions request code
        if(requestCode == 1000) {
            // Both of the first two results must be granted; a single result, or one denied
            // result, shows the toast instead.
            if((grantResults.length >= 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                launchMapActivity();
            } else {
                view.showToast(view.getViewContext().getString(R.string.trends_configuration_activity_permission_not_granted_message));
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onRestoreState(final Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public boolean onBackPressed() {
        // In deletion mode, back leaves the mode and returns false; in regular mode it returns
        // true.
        if(view.getMode() == TrendsConfigurationActivity.MODE_TREND_DELETION) {
            exitTrendDeletionMode();
            return false;
        }
        
        return true;
    }
    
    @Override
    public void onBackPressConfirmed() {
        // The interest-change event and the widget refresh are sent only when the history holds
        // entries.
        if(!view.isTrendHistoryEmpty()) {
            EventBus.getDefault().postSticky(new TrendsOfInterestChangeEvent());
            BaseAppWidget.updateAppWidgets(view.getViewContext());
        }
    }
    
    @Override
    public void onTrendsCreated(final ArrayList<Trend> newTrends) {
        // Each new trend is marked selected, but one already in the interest set is not added
        // again or written to the repository.
        final int newTrendsSize = newTrends.size();
        Trend newTrend;
        
        for(int i = 0; i < newTrendsSize; i++) {
            newTrend = newTrends.get(i);
            newTrend.setSelected(true);
            
            if(!view.containsTrendOfInterest(newTrend)) {
                view.addToAvailableTrends(newTrend);
                onTrendSelected(newTrend);
                view.addTrend(newTrend, false);
            }
        }
        
        // Items are added with false and the adapter is refreshed once after the loop.
        view.updateAdapter();
    }
    
    @Override
    public void onTrendClicked(final View pTrendView, final Trend trend, final int position) {
        final int mode = view.getMode();
        
        // In deletion mode, trends that are not selectable ignore clicks entirely.
        if((mode == TrendsConfigurationActivity.MODE_TREND_DELETION) && !trend.isSelectable()) {
            return;
        }
        
        if(mode == TrendsConfigurationActivity.MODE_TREND_DELETION) {
            // Deletion mode only flips the selection flag; nothing is written until the action
            // button removes the selected trends.
            if(trend.isSelected()) {
                trend.setSelected(false);
                view.updateTrendView(trend);
            } else {
                trend.setSelected(true);
                view.updateTrendView(trend);
            }
        } else {
            // Regular mode goes by membership in the interest set rather than the trend's own
            // selected flag, then writes the change through onTrendSelected or onTrendUnselected.
            if(view.containsTrendOfInterest(trend)) {
                trend.setSelected(false);
                view.updateTrendView(trend);
                onTrendUnselected(trend);
            } else {
                trend.setSelected(true);
                view.updateTrendView(trend);
                onTrendSelected(trend);
            }
        }
    }
    
    @Override
    public boolean onTrendLongClicked(final View pTrendView, final Trend trend, final int position) {
        // A long click in deletion mode acts as an ordinary click; the method always returns true.
        if(view.getMode() == TrendsConfigurationActivity.MODE_TREND_DELETION) {
            onTrendClicked(pTrendView, trend, position);
        } else {
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).trendsConfigurationTrendsDeletionModeEntered();
            enterTrendDeletionMode(trend);
        }
        
        return true;
    }
    
    private void onTrendSelected(final Trend trend) {
        view.addToTrendsOfInterest(trend);
        // The caller has already set the trend's selected flag, so the same addOrUpdateTrend call
        // stores both selection and unselection.
        model.addDisposable(mTrendsRepository.addOrUpdateTrend(trend, getSelectedUser()).subscribe());
        view.addToOrRemoveFromHistory(trend.getTrendText());
    }
    
    private void onTrendUnselected(final Trend trend) {
        view.removeFromTrendsOfInterest(trend);
        model.addDisposable(mTrendsRepository.addOrUpdateTrend(trend, getSelectedUser()).subscribe());
        view.addToOrRemoveFromHistory(trend.getTrendText());
    }
    
    /**
     * Switches to the deletion mode, preselecting the specified trend.
     */
    private void enterTrendDeletionMode(final Trend trend) {
        // The mode is set first because the title, section and button updates below read it back
        // from the view.
        view.setMode(TrendsConfigurationActivity.MODE_TREND_DELETION);
        TrendsRowItem rowItem;
        TrendsRow row;
        Trend listedTrend;
        int rowItemCount;
        
        for(int i = 0, size = view.getDatasetSize(); i < size; i++) {
            // Only TrendsRowItem entries hold trends; other dataset items are skipped.
            if(view.getItemAt(i) instanceof TrendsRowItem) {
                rowItem = (TrendsRowItem) view.getItemAt(i);
                row = rowItem.getItemModel();
                rowItemCount = row.getItemCount();
                
                for(int j = 0; j < rowItemCount; j++) {
                    listedTrend = row.getItem(j);
                    // Every listed trend gets the deletion state in deletion mode;
                    // exitTrendDeletionMode puts them back to the normal state.
                    listedTrend.setState(Trend.STATE_DELETION);
                    
                    if(listedTrend.isSelectable()) {
                        // Only the long-clicked trend stays selected; for example, with trends A,
                        // B and C listed and B long-clicked, only B is selected and A and C are
                        // cleared.
                        listedTrend.setSelected(listedTrend.equals(trend));
                    }
                }
            }
        }
        
        view.updateAdapter();
        
        view.updateTitleTextViewText(view.getMode(), true);
        view.updateTrendsSectionTitleTextViewText(view.getMode(), true);
        view.updateActionButtonState(view.getMode(), true);
        view.hideSections(true);
    }
    
    private void exitTrendDeletionMode() {
        // Leaving deletion mode discards its selection choices: each trend's selected flag is
        // rebuilt from the interest set.
        view.setMode(TrendsConfigurationActivity.MODE_REGULAR);
        TrendsRowItem rowItem;
        TrendsRow row;
        Trend listedTrend;
        int rowItemCount;
        
        for(int i = 0, size = view.getDatasetSize(); i < size; i++) {
            if(view.getItemAt(i) instanceof TrendsRowItem) {
                rowItem = (TrendsRowItem) view.getItemAt(i);
                row = rowItem.getItemModel();
                rowItemCount = row.getItemCount();
                
                for(int j = 0; j < rowItemCount; j++) {
                    listedTrend = row.getItem(j);
                    listedTrend.setState(Trend.STATE_NORMAL);
                    listedTrend.setSelected(view.containsTrendOfInterest(listedTrend));
                }
            }
        }
        
        view.updateAdapter();
        
        view.updateTitleTextViewText(view.getMode(), true);
        view.updateTrendsSectionTitleTextViewText(view.getMode(), true);
        view.updateActionButtonState(view.getMode(), true);
        view.showSections(true);
    }
    
    private void removeSelectedTrends() {
        // Returns at once outside deletion mode, so selection flags from regular mode are never
        // treated as deletions.
        if(view.getMode() != TrendsConfigurationActivity.MODE_TREND_DELETION) {
            return;
        }
        
        // Selected trends are gathered in a first pass and removed in a second, so the view is
        // changed only after the dataset has been walked.
        final List<Trend> selectedTrends = new ArrayList<>();
        final int size = view.getDatasetSize();
        TrendsRowItem rowItem;
        TrendsRow row;
        Trend loopedTrend;
        int rowItemCount;
        
        for(int i = 0; i < size; i++) {
            if(!(view.getItemAt(i) instanceof TrendsRowItem)) {
                continue;
            }
            
            rowItem = (TrendsRowItem) view.getItemAt(i);
            row = rowItem.getItemModel();
            rowItemCount = row.getItemCount();
            
            for(int j = 0; j < rowItemCount; j++) {
                loopedTrend = row.getItem(j);
                
                if(loopedTrend.isSelectable() && loopedTrend.isSelected()) {
                    selectedTrends.add(loopedTrend);
                }
            }
        }
        
        Trend selectedTrend;
        
        for(int i = 0, selectedTrendsSize = selectedTrends.size(); i < selectedTrendsSize; i++) {
            selectedTrend = selectedTrends.get(i);
            view.removeFromAvailableTrends(selectedTrend);
            view.removeFromTrendsOfInterest(selectedTrend);
            view.deleteTrend(selectedTrend, false);
            // Each deleted trend's text goes to the history only if the view finds it necessary.
            view.addToHistoryIfNecessary(selectedTrend.getTrendText());
        }
        
        // All deletions go to the repository in one call, and the call is skipped when nothing was
        // selected.
        if(selectedTrends.size() > 0) {
            model.addDisposable(mTrendsRepository.removeTrends(selectedTrends, getSelectedUser()).subscribe());
        }
    }
    
    private void launchMapActivity() {
        // The map opens on the saved trends geocode; the picked place comes back as a sticky
        // LocationPickedEvent.
        view.getViewContext().startActivity(MapActivity.init(view.getViewContext(), getAppSettings().getTrendsGeocode()));
    }
    
    private AppSettings getAppSettings() {
        // Settings are read synchronously on the calling thread each time.
        return mSettingsRepository.getSync().getResult();
    }
    
    private User getSelectedUser() {
        return mUsersRepository.getSelectedSignedInUserSync().getResult();
    }
    
    /**
     * The callback may be null, as onResultFiltersChanged passes it.
     */
    private void updateSettings(final AppSettings settings, final Consumer<Response<AppSettings, Throwable>> callback) {
        model.updateAppSettings(settings, callback);
    }
}
