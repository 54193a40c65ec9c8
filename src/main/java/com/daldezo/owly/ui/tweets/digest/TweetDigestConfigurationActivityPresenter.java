/*
 * Keeps a working copy of the digest times as minutes after midnight, re-sorted on each add.
 * onRestoreState fills it from the saved state or the stored settings and must run before onStart.
 * Adds and removes redraw the list, and only onDoneButtonClicked writes it back and schedules the
 * alarm.
 */
package com.daldezo.owly.ui.tweets.digest;

import android.os.Bundle;

import com.daldezo.owly.R;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.ReportTimeSet;
import com.daldezo.owly.receivers.alarm.AlarmScheduler;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Edits the times of the day at which the tweet digest comes, and on done stores them in the
 * settings and sets the digest alarm to the next of them.
 */
public final class TweetDigestConfigurationActivityPresenter extends BasePresenter<StubModel, TweetDigestConfigurationActivityContract.View> implements TweetDigestConfigurationActivityContract.ActionListener {
	
	private static final String SAVED_STATE_TIMES = "times";
	
	private final SettingsRepository mSettingsRepository;
	
	/**
	 * Only assigned in onRestoreState, so onStart and the handlers depend on that having run. It
	 * is a new list, so edits leave the stored settings alone until done.
	 */
	private ArrayList<Integer> mTimes;
	
	
	public TweetDigestConfigurationActivityPresenter(final TweetDigestConfigurationActivityContract.View view, final SettingsRepository settingsRepository) {
		super(new StubModel(), view);
		mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
	}
	
	@Override
	public void onRestoreState(final Bundle state) {
		super.onRestoreState(state);
		
		if(state != null) {
			mTimes = (ArrayList<Integer>) state.getSerializable(SAVED_STATE_TIMES);
		} else {
			final ReportTimeSet reportTimeSet = getAppSettings().getReportTimeSet();
			mTimes = new ArrayList<>((reportTimeSet != null ? reportTimeSet : ReportTimeSet.getDefaultReportTimeSet()).getTimes());
		}
	}
	
	@Override
	public void onSaveState(final Bundle state) {
		super.onSaveState(state);
		state.putSerializable(SAVED_STATE_TIMES, mTimes);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		view.showReportTimes(mTimes);
	}
	
	@Override
	public void onAddTimeButtonClicked() {
		view.showTimePicker();
	}
	
	@Override
	public void onTimePicked(final int hourOfDay, final int minute) {
		// For example, 8:05 gives 485; a time already present is skipped, and sorting puts 485
		// ahead of 1230.
		final int minuteOfDay = (hourOfDay * 60 + minute);
		
		if(!mTimes.contains(minuteOfDay)) {
			mTimes.add(minuteOfDay);
			Collections.sort(mTimes);
		}
		
		view.showReportTimes(mTimes);
	}
	
	@Override
	public void onReportTimeClicked(final int minuteOfDay) {
		// Integer.valueOf selects remove(Object), which removes by value; the plain int would
		// remove by index, for example index 485.
		mTimes.remove(Integer.valueOf(minuteOfDay));
		view.showReportTimes(mTimes);
	}
	
	@Override
	public void onDoneButtonClicked() {
		final AppSettings appSettings = getAppSettings();
		// A fresh set is filled with the current times, so the stored settings get their own list,
		// not mTimes itself.
		final ReportTimeSet reportTimeSet = new ReportTimeSet();
		reportTimeSet.getTimes().addAll(mTimes);
		
		appSettings.setReportTimeSet(reportTimeSet);
		mSettingsRepository.saveSync(appSettings);
		AlarmScheduler.scheduleTweetDigest(view.getViewContext(), reportTimeSet);
		
		view.showToast(view.getViewContext().getString(R.string.tweet_digest_configuration_activity_saved_message));
		view.finishActivity();
	}
	
	private AppSettings getAppSettings() {
		// Reads the settings from the repository on each call instead of caching them.
		return mSettingsRepository.getOrDefaultSync().getResult();
	}
	
}
