/*
 * Fragment base class that inflates a layout, fills three repository fields by injection, creates
 * a presenter and forwards lifecycle calls (start, resume, pause, stop, recycle) to it. The final
 * onCreateView runs a fixed chain of hooks, so subclasses customise through those hooks rather
 * than overriding creation. State is kept in one nested bundle that holds the selected flag plus,
 * when the presenter is a StatePresenter, the presenter's own state. Selection follows
 * setUserVisibleHint, and onDestroyView dismisses any confirmation dialog before tearing the
 * presenter down.
 */
package com.daldezo.owly.ui.base.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daldezo.dialogs.BaseDialog;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.di.util.DaggerUtils;
import com.daldezo.owly.listeners.OnBackPressListener;
import com.daldezo.owly.listeners.TouchEventDispatchingInterceptable;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.base.presenters.StatePresenter;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.interfaces.Scrollable;
import com.daldezo.owly.util.interfaces.Selectable;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A base class for a Fragment object.
 */
public abstract class BaseFragment extends Fragment implements TouchEventDispatchingInterceptable, Scrollable, Selectable, OnBackPressListener {

    /**
     * Key of the nested bundle inside outState; restoreState only sees what saveState put under
     * this key.
     */
    private static final String SAVED_STATE_STATE_BUNDLE = "state_bundle";
    /**
     * Key of the selected flag inside the nested bundle, which it shares with the presenter's
     * keys.
     */
    private static final String SAVED_STATE_IS_SELECTED = "is_selected";


    /**
     * Null means no dialog is showing; dismissConfirmationDialog checks for it, and onDestroyView
     * calls that method.
     */
    protected @Nullable BaseDialog confirmationDialog;
    protected Resources resources;
    protected View rootView;


    /**
     * Set in initCommon from createPresenter; the lifecycle callbacks dereference it without a
     * null check, so createPresenter must not return null.
     */
    private Presenter mPresenter;
    private boolean mIsSelected;
    private boolean mIsInitialized;
    private RelativeLayout mParentLayout;
    private Handler mHandler;
    /**
     * Lazy cache for getSelectedUser; setSelectedUser can replace it directly.
     */
    private User mSelectedUser;


    /**
     * Filled by appDependenciesComponent.inject(this) in injectDependencies, so it stays null
     * until onCreateView reaches that step.
     */
    @Inject
    @Named("repository")
    SettingsRepository settingsRepository;

    @Inject
    @Named("repository")
    UsersRepository usersRepository;

    @Inject
    @Named("repository")
    AccountsRepository accountsRepository;


    /**
     * The hook order matters: the presenter is created in initCommon before restoreState hands it
     * the saved bundle, and initUi runs after restoreState so it already sees the restored
     * selected flag.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mHandler = new Handler();
        rootView = inflater.inflate(getLayoutResId(), container, false);

        injectDependencies(DaggerUtils.injector());
        initViews(rootView);
        initCommon();
        // On first creation savedInstanceState is null, so restoreState and the presenter both
        // receive null.
        restoreState((savedInstanceState != null ? savedInstanceState.getBundle(SAVED_STATE_STATE_BUNDLE) : null));
        initUi();
        initData();

        // Set only after every hook has run, so isInitialized returns false while the hooks
        // execute.
        mIsInitialized = true;

        return rootView;
    }

    @Override
    public boolean interceptTouchEventDispatching(final MotionEvent ev) {
        // By default the fragment never intercepts touch dispatching.
        return false;
    }

    /**
     * Creates a new presenter for the current view logic.
     */
    protected abstract Presenter createPresenter();

    /**
     * Initialises the views.
     *
     * @param rootView the root view.
     */
    protected void initViews(final View rootView) {
    }

    /**
     * Injects the required dependencies.
     */
    @CallSuper
    protected void injectDependencies(final AppDependenciesComponent appDependenciesComponent) {
        // Overrides must call super, since this call is what fills the repository fields.
        appDependenciesComponent.inject(this);
    }

    /**
     * Initializes the resources and the presenter.
     */
    @CallSuper
    protected void initCommon() {
        resources = getContext().getResources();
        // Must come before restoreState, which checks this presenter for StatePresenter.
        mPresenter = createPresenter();
    }

    /**
     * Initializes all the required UI.
     */
    protected abstract void initUi();

    /**
     * Initializes the data.
     */
    @CallSuper
    protected void initData() {
    }

    /**
     * Restores the state from the provided {@link Bundle}.
     *
     * @param bundle the bundle object holding all the state data.
     */
    @CallSuper
    protected void restoreState(final Bundle bundle) {
        // A null bundle leaves mIsSelected as it was, for example a value already set by
        // setUserVisibleHint.
        if(bundle != null) {
            mIsSelected = bundle.getBoolean(SAVED_STATE_IS_SELECTED, false);
        }

        // The presenter gets the bundle even when it is null, so a StatePresenter has to handle
        // null.
        if(mPresenter instanceof StatePresenter) {
            ((StatePresenter)mPresenter).onRestoreState(bundle);
        }
    }

    /**
     * Saves the state into the provided {@link Bundle}.
     *
     * @param bundle the bundle object.
     */
    @CallSuper
    @SuppressWarnings("WeakerAccess")
    protected void saveState(final Bundle bundle) {
        // The presenter writes into the same bundle, so its keys must not collide with this one.
        bundle.putBoolean(SAVED_STATE_IS_SELECTED, mIsSelected);

        if(mPresenter instanceof StatePresenter) {
            ((StatePresenter)mPresenter).onSaveState(bundle);
        }
    }

    /**
     * Specifies the resource id of the layout to be initialized.
     *
     * @return the layout's resource id.
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Finds the view with the specified id in the current root view of this {@link Fragment}.
     *
     * @param id  the view's id.
     * @return <tt>null</tt> if such view is not found, the view otherwise.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes final int id) {
        // rootView exists only after onCreateView has inflated it, so call this from initViews or
        // later.
        return rootView.findViewById(id);
    }

    protected final boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Specifies whether this {@link BaseFragment} has been initialized or not.
     *
     * @return the state.
     */
    public final boolean isInitialized() {
        return mIsInitialized;
    }

    public final User getSelectedUser() {
        // The first call loads synchronously on the calling thread and caches the result. A null
        // result is not cached, so the next call queries the repository again.
        if(mSelectedUser != null) {
            return mSelectedUser;
        }

        return (mSelectedUser = usersRepository.getSelectedSignedInUserSync().getResult());
    }

    public final void setSelectedUser(final User user) {
        mSelectedUser = user;
    }

    public final AccountsRepository getAccountsRepository() {
        return accountsRepository;
    }

    public final SettingsRepository getSettingsRepository() {
        return settingsRepository;
    }

    /**
     * Reads the settings synchronously on every call, with no caching.
     */
    public final AppSettings getAppSettings() {
        return settingsRepository.getOrDefaultSync().getResult();
    }

    public final void saveAppSettings(@NonNull final AppSettings appSettings) {
        Preconditions.nonNull(appSettings);

        settingsRepository.saveSync(appSettings);
    }

    public final void saveAppSettingsAsync(@NonNull final AppSettings appSettings) {
        Preconditions.nonNull(appSettings);

        // The returned Disposable is not kept, so the save is not cancelled with the fragment.
        // With no error consumer, RxJava sends failures to RxJavaPlugins' global handler.
        settingsRepository.save(appSettings).subscribe();
    }

    public final UsersRepository getUsersRepository() {
        return usersRepository;
    }

    /**
     * Dismisses the confirmation dialog (if any).
     */
    protected void dismissConfirmationDialog() {
        if(confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();

        mPresenter.onStart();
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();

        mPresenter.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // A fresh bundle collects this class's and the presenter's state before it is nested in
        // outState.
        final Bundle stateBundle = new Bundle();

        saveState(stateBundle);

        outState.putBundle(SAVED_STATE_STATE_BUNDLE, stateBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();

        mPresenter.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();

        mPresenter.onStop();
    }

    @CallSuper
    protected void onRecycle() {
        // Drops the parent layout reference before the presenter is told to recycle and then
        // destroy.
        setParentLayout(null);
        mPresenter.onRecycle();
        mPresenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The dialog is dismissed before onRecycle tears the presenter down.
        dismissConfirmationDialog();
        onRecycle();
    }

    public RelativeLayout getParentLayout() {
        return mParentLayout;
    }

    public void setParentLayout(final RelativeLayout parentLayout) {
        mParentLayout = parentLayout;
    }

    @Override
    public void onSelected() {
        mIsSelected = true;
    }

    @Override
    public void onUnselected() {
        mIsSelected = false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void scrollToTop() {
        // implement if needed
    }

    @Override
    public void scrollToBottom() {
        // implement if needed
    }

    public void showToast(final String text) {
        Utils.showToast(getContext(), text);
    }

    /**
     * Pager-style visibility hints drive the selection flag, and this can happen before
     * onCreateView. A later restoreState with a saved bundle overwrites the flag.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            onSelected();
        } else {
            onUnselected();
        }
    }

    @Override
    public String toString() {
        // Once the presenter exists, its text identifies the fragment.
        if(mPresenter != null) {
            return mPresenter.toString();
        } else {
            return super.toString();
        }
    }

}
