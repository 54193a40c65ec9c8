/*
 * Hosts the media picker. Callers build its Intent with a selection mode, a limit and an initial
 * Media list, and on confirmation it returns the current selection as RESULT_OK under
 * EXTRA_SELECTED_MEDIA. Mode, limit and selection come from saved state when present, otherwise
 * from the launching intent, and are written back in onSaveState. A folder list fragment is added
 * once without a back stack entry; picking a folder adds a media fragment on top with one. Toolbar
 * clicks and back presses go to GalleryActivityPresenter, which decides when to reset the toolbar,
 * refresh folders or finish.
 */
package com.daldezo.owly.ui.gallery.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.listeners.OnToolbarUpdateListener;
import com.daldezo.owly.model.Folder;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.gallery.fragment.GalleryFragment;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, OnToolbarUpdateListener, GalleryActivityContract.View {

    public static final String TAG = "GalleryActivity";
    /**
     * Intent extra keys, read back in onRestoreState only when there is no saved state.
     */
    public static final String EXTRA_SELECTED_MEDIA = "selected_media";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_LIMIT = "limit";
    public static final int MODE_NONE = -1;
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTIPLE = 1;
    public static final int LIMIT_MIN = 1;
    public static final int LIMIT_MAX = 99;
    public static final int LIMIT_NONE = -1;
    /**
     * Saved-state keys share their string values with the extra keys but are written to a separate
     * Bundle.
     */
    private static final String SAVED_STATE_SELECTED_MEDIA = "selected_media";
    private static final String SAVED_STATE_MODE = "mode";
    private static final String SAVED_STATE_LIMIT = "limit";
    private static final String FRAGMENT_TAG_FOLDERS = "folders";
    private static final String FRAGMENT_TAG_MEDIA = "media";
    private TAToolbar mToolbar;
    private GalleryActivityContract.ActionListener mActionListener;
    private int mMode;
    private int mLimit;
    /**
     * The same list reference is passed to both fragment factories, returned by getSelectedMedia
     * to the presenter for pruning, and put into the result intent.
     */
    private ArrayList<Media> mSelectedMedia;

    /**
     * The caller's limit is passed through unchanged; no clamping to LIMIT_MIN or LIMIT_MAX
     * happens here.
     */
    public static Intent initMultiple(final Context context, final int limit, @NonNull final ArrayList<Media> suppliedMedia) {
        return init(context, MODE_MULTIPLE, limit, suppliedMedia);
    }

    public static Intent initSingle(final Context context) {
        return initSingle(context, new ArrayList<Media>());
    }

    public static Intent initSingle(final Context context, @NonNull final ArrayList<Media> suppliedMedia) {
        return init(context, MODE_SINGLE, 1, suppliedMedia);
    }

    /**
     * All three extras are always set, so a launch built here never falls back to the defaults in
     * onRestoreState. initSingle fixes the limit at 1.
     */
    public static Intent init(final Context context, final int mode, final int limit, @NonNull final ArrayList<Media> suppliedMedia) {
        final Intent i = new Intent(context, GalleryActivity.class);
        i.putExtra(EXTRA_MODE, mode);
        i.putExtra(EXTRA_LIMIT, limit);
        i.putExtra(EXTRA_SELECTED_MEDIA, suppliedMedia);
        return i;
    }

    /**
     * Reports RESULT_OK with whatever the selection list holds at this point, an empty list
     * included.
     */
    @Override
    public void finishActivity() {
        final Intent result = new Intent();
        result.putExtra(EXTRA_SELECTED_MEDIA, mSelectedMedia);

        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * The exit transition override is applied in both cases; with false, the activity is not
     * finished here, since a back press has already been handled by the base class.
     */
    @Override
    public void finishActivityIfNecessary(final boolean ultimately) {
        if(ultimately) {
            finishActivity();
        }

        Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    public void updateToolbar(final boolean folderViewMode) {
        onToolbarUpdated(folderViewMode);
    }

    /**
     * Only the folders fragment is refreshed; if it is not found under its tag, nothing happens.
     */
    @Override
    public void updateFragmentItems() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FOLDERS);

        if(fragment != null && fragment instanceof GalleryFragment) {
            ((GalleryFragment) fragment).updateItems();
        }
    }

    /**
     * In folder mode, the confirm button is hidden and the title is fixed. In media mode, the
     * title is built from the selection size, mode and limit, so it has to be refreshed after
     * every selection change.
     */
    @Override
    public void onToolbarUpdated(final boolean folderViewMode) {
        if(folderViewMode) {
            mToolbar.setContentText(R.string.gallery_activity_folder_view_title);
            mToolbar.setRightButtonVisible(false);
        } else {
            mToolbar.setContentText(Utils.formatGalleryActivityImageViewTitle(
                    this,
                    mSelectedMedia.size(),
                    mMode,
                    mLimit
            ));

            mToolbar.setRightButtonVisible(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_activity_layout;
    }

    @Override
    protected boolean canObserveNetworkStateChanges() {
        return false;
    }

    /**
     * Keeping the presenter as mActionListener is what lets onClick and onBackPressed forward to
     * it.
     */
    @Override
    protected Presenter createPresenter() {
        final GalleryActivityPresenter galleryActivityPresenter = new GalleryActivityPresenter(this);

        mActionListener = galleryActivityPresenter;

        return galleryActivityPresenter;
    }

    @Override
    protected void preInit() {
        super.preInit();

        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    protected void init() {
        initUi();
    }

    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
        // Saved state takes priority over the intent. The defaults MODE_SINGLE and LIMIT_MAX apply
        // only when the intent lacks those extras.
        if(savedInstanceState != null) {
            mMode = savedInstanceState.getInt(SAVED_STATE_MODE);
            mLimit = savedInstanceState.getInt(SAVED_STATE_LIMIT);
            mSelectedMedia = (ArrayList<Media>) savedInstanceState.getSerializable(SAVED_STATE_SELECTED_MEDIA);
        } else {
            if(getIntent() != null) {
                mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_SINGLE);
                mLimit = getIntent().getIntExtra(EXTRA_LIMIT, LIMIT_MAX);
                mSelectedMedia = (ArrayList<Media>) getIntent().getSerializableExtra(EXTRA_SELECTED_MEDIA);
            }
        }

        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onSaveState(final Bundle outState) {
        // Mode, limit and the selection list are saved so that onRestoreState can rebuild them
        // after recreation without going back to the intent.
        super.onSaveState(outState);

        outState.putInt(SAVED_STATE_MODE, mMode);
        outState.putInt(SAVED_STATE_LIMIT, mLimit);
        outState.putSerializable(SAVED_STATE_SELECTED_MEDIA, mSelectedMedia);
    }

    private void initUi() {
        initToolbar();
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setContentText(R.string.font_customization_activity_title);
        mToolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setLeftButtonVisible(true);
        mToolbar.setOnLeftButtonClickListener(this);
        mToolbar.setRightButtonImage(R.drawable.ic_check_black_24dp);
        mToolbar.setRightButtonVisible(true);
        mToolbar.setOnRightButtonClickListener(this);

        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.gallery_primary_color));
        mToolbar.setContentTextColor(Color.WHITE);
        mToolbar.setButtonIconColor(Color.WHITE);

        Utils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.gallery_primary_dark_color));
        Utils.setRecentsToolbarColor(this, ContextCompat.getColor(this, R.color.gallery_primary_color));
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    @Override
    public ArrayList<Media> getSelectedMedia() {
        return mSelectedMedia;
    }

    @Override
    public void addFoldersGalleryFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        // The presenter calls this on every onStart, and the tag check keeps it to a single
        // folders fragment. With no back stack entry, backing out of the folder list leaves the
        // activity.
        if(fragmentManager.findFragmentByTag(FRAGMENT_TAG_FOLDERS) == null) {
            final GalleryFragment folderViewGalleryFragment = GalleryFragment.initFoldersViewMode(mSelectedMedia, this);
            fragmentManager
                    .beginTransaction()
                        .add(R.id.fragmentContainerFl, folderViewGalleryFragment, FRAGMENT_TAG_FOLDERS)
                    .commit();
        }
    }

    @Override
    public void addImagesGalleryFragment(final Folder folder) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        // While a media fragment exists, picking another folder adds nothing. Its back stack entry
        // makes a back press remove it and reveal the folder list again.
        if(fragmentManager.findFragmentByTag(FRAGMENT_TAG_MEDIA) == null) {
            final GalleryFragment imageViewGalleryFragment = GalleryFragment.initImagesViewMode(mMode, mLimit, folder, mSelectedMedia, this);
            fragmentManager
                    .beginTransaction()
                        .add(R.id.fragmentContainerFl, imageViewGalleryFragment, FRAGMENT_TAG_MEDIA)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public int getMode() {
        return mMode;
    }

    @Override
    public boolean isBackStackEmpty() {
        // Only the media fragment adds back stack entries, so an empty stack means no media
        // fragment is showing.
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    public void onClick(final View v) {
        // The left button behaves like a system back press; the right button confirms through the
        // presenter, which prunes missing files before finishing.
        switch (v.getId()) {
            case R.id.left_button: {
                onBackPressed();
                break;
            }

            case R.id.right_button: {
                mActionListener.onFinishedPickingMedia();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base call runs first, popping the media fragment if one is stacked and otherwise
        // finishing, so the presenter inspects the stack as it is afterwards.
        super.onBackPressed();

        mActionListener.onBackPressed();
    }

}
