/*
 * Turns text change events from an edit field into start and stop typing notifications for a
 * Callback. Each change announces a start when idle, or when three seconds have passed since the
 * last announcement. It then reschedules a single stop notification three seconds later on a
 * Handler, so a stop arrives only after three quiet seconds.
 */
package com.daldezo.owly.ui.widget.listeners;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.util.Preconditions;

public final class MessageTypingDetector implements TextWatcher {
	
	public static final long TYPING_DETECTION_DELAY = DateUtils.SECOND_IN_MILLIS * 3;
	
	private long mLastStartedTypingEventTime;
	
	private boolean mIsTyping;
	
	private final Callback mCallback;
	
	private Runnable mOnStoppedTypingCallback;
	private final Handler mHandler;
	
	
	/**
	 * Constructor
	 *
	 * @param callback - the callback
	 */
	public MessageTypingDetector(final @NonNull Callback callback) {
		Preconditions.nonNull(callback);
		// A Handler built this way binds to the constructing thread's Looper, so the stop callback
		// runs on that thread, which must have a Looper.
		mHandler = new Handler();
		mCallback = callback;
		mIsTyping = false;
	}
	
	
	private void cancelStoppedTypingEvent() {
		if(mOnStoppedTypingCallback != null) {
			mHandler.removeCallbacks(mOnStoppedTypingCallback);
		}
	}
	
	
	private void postStoppedTypingEvent() {
		// Removing the pending runnable first keeps at most one stop event scheduled.
		cancelStoppedTypingEvent();
		
		mOnStoppedTypingCallback = new Runnable() {
			@Override
			public void run() {
				mIsTyping = false;
				mCallback.onStoppedTyping();
			}
		};
		
		mHandler.postDelayed(mOnStoppedTypingCallback,TYPING_DETECTION_DELAY);
	}
	
	
	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
	
	
	@Override
	public void afterTextChanged(final Editable editable) {
		// Clearing the text resets the state, so the next keystroke announces a start again.
		if(editable.toString().isEmpty()) {
			mIsTyping = false;
			mLastStartedTypingEventTime = 0;
		}
	}
	
	
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Starts repeat while typing continues: with keystrokes every second from t=0, starts are
		// announced at 0, 3 and 6 seconds, and a stop follows 3 seconds after the last keystroke.
		if(!mIsTyping || ((System.currentTimeMillis() - mLastStartedTypingEventTime) >= TYPING_DETECTION_DELAY)) {
			mIsTyping = true;
			mLastStartedTypingEventTime = System.currentTimeMillis();
			mCallback.onStartedTyping();
		}
		postStoppedTypingEvent();
	}
	
	
	public interface Callback {
		void onStartedTyping();
		void onStoppedTyping();
	}
	
}
