/*
 * Shows a banner offering an in-app update through the Play Core AppUpdateManager and drives the
 * flexible update flow from its button. Nothing happens until registerWith ties it to a fragment:
 * each ON_RESUME then asks the manager for update info asynchronously, and the success callback
 * stores the info and picks the banner state. Install state callbacks switch the banner to the
 * restart state when a download finishes. mIsUpdateDownloaded, set in showState, decides whether a
 * click installs the downloaded update or starts the download flow with the stored info and the
 * fragment's activity.
 */
package com.daldezo.owly.ui.widget.inappupdates;

import android.content.Context;
import android.content.IntentSender;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.util.Utils;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A banner that offers a newer version of the app from the app store (in-app updates). Hidden until
 * the store reports an update; its button downloads the update in the background, then restarts
 * the app into it. It checks again each time its fragment resumes.
 */
public class AppUpdateView extends LinearLayout implements LifecycleEventObserver, InstallStateUpdatedListener {

    /**
     * Passed with the flexible update flow so its result reaching the activity can be told apart;
     * this view never reads that result.
     */
    private static final int UPDATE_REQUEST_CODE = 4210;


    private final AppUpdateManager mAppUpdateManager;

    private final TextView mMessageTv;
    private final TextView mActionBtnTv;

    private Fragment mFragment;

    /**
     * Latest info from checkForUpdate; null until the first check succeeds, and while null a click
     * that is not for a downloaded update does nothing.
     */
    private AppUpdateInfo mAppUpdateInfo;

    private boolean mIsUpdateDownloaded;

    private Function0<Unit> mUpdateAvailabilityListener;


    public AppUpdateView(Context context) {
        this(context, null);
    }

    public AppUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 12 dp converted to pixels for the current density; the button uses half of it
        // vertically.
        final int padding = Utils.dpToPx(context, 12);

        mAppUpdateManager = AppUpdateManagerFactory.create(context);

        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setVisibility(View.GONE);

        mMessageTv = new TextView(context);
        // Width 0 with weight 1 lets the message take all the space the button leaves, keeping the
        // button at the end at its natural width.
        addView(mMessageTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mActionBtnTv = new TextView(context);
        mActionBtnTv.setPadding(padding, padding / 2, padding, padding / 2);
        mActionBtnTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionButtonClicked();
            }
        });
        addView(mActionBtnTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTheme(final Theme theme) {
        setBackgroundColor(theme.getCardItemTheme().getReleasedStateColor());
        mMessageTv.setTextColor(theme.getCardItemTheme().getPrimaryTextColor());
        mActionBtnTv.setTextColor(theme.getGeneralTheme().getAccentColor());
    }

    /**
     * Follows the fragment's lifecycle: checks for an update on each resume, and stops listening
     * to the download when the fragment is destroyed.
     */
    public void registerWith(final Fragment fragment) {
        mFragment = fragment;
        // addObserver brings a new observer up to the lifecycle's current state, so a fragment
        // that is already resumed triggers a check right away.
        fragment.getLifecycle().addObserver(this);
        mAppUpdateManager.registerListener(this);
    }

    /**
     * Told each time the store reports an update that can be installed.
     */
    public void registerUpdateAvailabilityListener(final Function0<Unit> listener) {
        mUpdateAvailabilityListener = listener;
    }

    @Override
    public void onStateChanged(@NonNull final LifecycleOwner source, @NonNull final Lifecycle.Event event) {
        if(event == Lifecycle.Event.ON_RESUME) {
            checkForUpdate();
        } else if(event == Lifecycle.Event.ON_DESTROY) {
            // Undoes both registrations made in registerWith, so the manager no longer calls
            // onStateUpdate on this view.
            mAppUpdateManager.unregisterListener(this);
            source.getLifecycle().removeObserver(this);
        }
    }

    private void checkForUpdate() {
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(final AppUpdateInfo info) {
                mAppUpdateInfo = info;

                // Checked first, so a finished download waiting for install shows the restart
                // state even when an update is also reported available.
                if(info.installStatus() == InstallStatus.DOWNLOADED) {
                    showState(R.string.app_update_view_downloaded, R.string.app_update_view_restart);
                } else if((info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    showState(R.string.app_update_view_available, R.string.app_update_view_update);

                    if(mUpdateAvailabilityListener != null) {
                        mUpdateAvailabilityListener.invoke();
                    }
                } else {
                    // Any other answer, such as no update or one that allows only the immediate
                    // type, hides the banner.
                    setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onStateUpdate(final InstallState state) {
        if(state.installStatus() == InstallStatus.DOWNLOADED) {
            showState(R.string.app_update_view_downloaded, R.string.app_update_view_restart);
        }
    }

    private void showState(final int messageId, final int actionId) {
        // Derived from which message is shown: the downloaded state sets true, the available state
        // sets false.
        mIsUpdateDownloaded = (messageId == R.string.app_update_view_downloaded);
        mMessageTv.setText(messageId);
        mActionBtnTv.setText(actionId);
        setVisibility(View.VISIBLE);
    }

    /**
     * Starts the background download of the update, or installs a downloaded one.
     */
    private void onActionButtonClicked() {
        // The download's end may have been reported by the listener, after mAppUpdateInfo was read.
        if(mIsUpdateDownloaded) {
            // Installs the downloaded update; the Play Core library restarts the app to do so.
            mAppUpdateManager.completeUpdate();
            return;
        }

        if((mAppUpdateInfo == null) || (mFragment == null) || (mFragment.getActivity() == null)) {
            return;
        }

        try {
            mAppUpdateManager.startUpdateFlowForResult(mAppUpdateInfo, AppUpdateType.FLEXIBLE, mFragment.getActivity(), UPDATE_REQUEST_CODE);
            // Hidden while the download runs; onStateUpdate shows the banner again once the status
            // turns DOWNLOADED.
            setVisibility(View.GONE);
        } catch(IntentSender.SendIntentException exception) {
            // If the flow's intent cannot be sent, the banner stays visible so the button can be
            // tried again.
            Utils.showToast(getContext(), getContext().getString(R.string.app_update_view_failed));
        }
    }

}
