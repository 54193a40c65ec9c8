/*
 * Shows the digest times the presenter holds and forwards taps to it. The presenter pushes the
 * list through showReportTimes, which rebuilds one clickable row per time. The add button opens a
 * 24-hour picker whose result, like a tap on a row, goes back to the presenter, and the check
 * button asks the presenter to save.
 */
package com.daldezo.owly.ui.tweets.digest;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * The times of the day at which the tweet digest comes: tap a time to remove it, add one with the
 * button, and save with the check button.
 */
public final class TweetDigestConfigurationActivity extends BaseActivity implements TweetDigestConfigurationActivityContract.View, View.OnClickListener {
	
	public static final String TAG = "TweetDigestConfigurationActivity";
	
	private LinearLayout mTimesContainerLl;
	
	private TweetDigestConfigurationActivityContract.ActionListener mActionListener;
	
	
	public static Intent init(final Context context) {
		return new Intent(context, TweetDigestConfigurationActivity.class);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.tweet_digest_configuration_activity_layout;
	}
	
	@Override
	protected Presenter createPresenter() {
		final TweetDigestConfigurationActivityPresenter presenter = new TweetDigestConfigurationActivityPresenter(this, getSettingsRepository());
		// The toolbar, the add button, each time row and the picker all report through this
		// listener.
		mActionListener = presenter;
		
		return presenter;
	}
	
	@Override
	protected void init() {
		final Theme theme = getAppSettings().getTheme();
		
		ThemingUtil.Main.contentContainer(findViewById(R.id.mainLayout), theme);
		
		final TAToolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setContentText(R.string.tweet_digest_configuration_activity_title);
		toolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
		toolbar.setLeftButtonVisible(true);
		toolbar.setOnLeftButtonClickListener(this);
		toolbar.setRightButtonImage(R.drawable.ic_check_black_24dp);
		toolbar.setRightButtonVisible(true);
		toolbar.setOnRightButtonClickListener(this);
		ThemingUtil.Main.toolbar(toolbar, theme);
		Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());
		
		final TextView descriptionTv = findViewById(R.id.descriptionTv);
		descriptionTv.setText(R.string.tweet_digest_configuration_activity_description);
		
		mTimesContainerLl = findViewById(R.id.timesContainerLl);
		findViewById(R.id.addTimeBtn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		
		if(id == R.id.left_button) {
			onBackPressed();
		} else if(id == R.id.right_button) {
			mActionListener.onDoneButtonClicked();
		} else if(id == R.id.addTimeBtn) {
			mActionListener.onAddTimeButtonClicked();
		}
	}
	
	@Override
	public Context getViewContext() {
		return this;
	}
	
	@Override
	public void showReportTimes(final List<Integer> minutesOfDay) {
		mTimesContainerLl.removeAllViews();
		
		// Values are minutes after midnight: 1230 is shown as 20:30, since 1230 / 60 = 20 and 1230
		// % 60 = 30. Locale.US keeps ASCII digits whatever the device language.
		for(final int minuteOfDay : minutesOfDay) {
			final TextView timeTv = new TextView(this);
			timeTv.setText(getString(R.string.tweet_digest_configuration_activity_time_template, String.format(Locale.US, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60)));
			// Size is in scaled pixels and padding in raw pixels, as the single-argument
			// setTextSize and setPadding take them.
			timeTv.setTextSize(18);
			timeTv.setPadding(0, 24, 0, 24);
			timeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Each row captures its own minute, so a tap removes exactly that time through
					// the presenter.
					mActionListener.onReportTimeClicked(minuteOfDay);
				}
			});
			mTimesContainerLl.addView(timeTv);
		}
	}
	
	@Override
	public void showTimePicker() {
		// The picker opens at 20:00 in 24-hour mode; cancelling it calls nothing, so the list
		// stays unchanged.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
				mActionListener.onTimePicked(hourOfDay, minute);
			}
		}, 20, 0, true).show();
	}
	
	@Override
	public void finishActivity() {
		finish();
	}
	
}
