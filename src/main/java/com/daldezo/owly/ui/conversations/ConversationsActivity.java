/*
 * Sets up the direct message host. onCreate puts a themed toolbar content view in place, stacks
 * the conversations list, and adds a conversation with the user carried by the intent on top when
 * there is one. A hierarchy listener on the fragment holder calls updateToolbar each time a child
 * view is added or removed. updateToolbar picks one of three toolbar modes from the top fragment's
 * type and animates away from the mode kept in mShownTop. Search text arrives through the
 * QueryListener callbacks, and network changes arrive through a receiver that lives between
 * onResume and onPause; both go to the top fragment only.
 */
package com.daldezo.owly.ui.conversations;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.daldezo.commonwidgets.fragment.TABaseFragment;
import com.daldezo.commonwidgets.fragment.TAFragmentActivity;
import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.listeners.QueryListener;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.conversations.fragments.ConversationsFragment;
import com.daldezo.owly.ui.conversations.fragments.single.ConversationFragment;
import com.daldezo.owly.ui.markers.CanHandleSearchQuery;
import com.daldezo.owly.ui.markers.CanObserveNetworkStateChanges;
import com.daldezo.owly.ui.util.ConversationsCommon;
import com.daldezo.owly.ui.widget.conversations.ConversationsToolbarContentView;
import com.daldezo.owly.ui.widget.conversations.TransitionState;
import com.daldezo.owly.util.Utils;

/**
 * Hosts the direct message screens on a stack: the conversations, a new conversation and one
 * conversation. The toolbar follows the screen on top: the title over the conversations, the
 * search box over a new conversation (its queries go to that screen) and the other user over a
 * conversation. Started for a user, it opens the conversation with that user on top. The screen on
 * top hears of the network coming and going while this one shows.
 */
public final class ConversationsActivity extends TAFragmentActivity implements QueryListener.Callback, ViewGroup.OnHierarchyChangeListener, NetworkStateReceiver.Listener {

    /**
     * Key of the User extra that init(context, user) writes and onCreate reads back as a
     * Serializable.
     */
    private static final String EXTRA_USER = "user";

    /**
     * The three toolbar modes updateToolbar chooses between; only their being distinct matters.
     */
    private static final int TOP_CONVERSATIONS = 0;
    private static final int TOP_SEARCH = 1;
    private static final int TOP_CONVERSATION = 2;

    private ConversationsToolbarContentView mToolbarContentView;

    /**
     * Mode the toolbar shows now. It starts as the list mode, so the first update with the list on
     * top returns early and animates nothing.
     */
    private int mShownTop = TOP_CONVERSATIONS;

    /**
     * A new instance is made on each resume, and onPause unregisters that same instance, so each
     * resume is matched by exactly one pause.
     */
    private NetworkStateReceiver mNetworkStateReceiver;


    public static Intent init(final Context context) {
        return new Intent(context, ConversationsActivity.class);
    }

    /**
     * Same intent as the plain init, with the user who should open in a conversation on top of the
     * list.
     */
    public static Intent init(final Context context, final User user) {
        return init(context).putExtra(EXTRA_USER, user);
    }

    /**
     * Reads the stored settings result directly on the calling thread; onCreate uses it for the
     * theme.
     */
    private AppSettings getAppSettings() {
        return OwlyApplication.getInstance().getSettingsRepository().getOrDefaultSync().getResult();
    }

    /**
     * The signed-in user, taken as the sender side when onCreate builds the conversation for the
     * intent's user.
     */
    private User getSelectedUser() {
        return OwlyApplication.getInstance().getUsersRepository().getSelectedSignedInUserSync().getResult();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Theme theme = getAppSettings().getTheme();
        final TAToolbar toolbar = getToolbar();

        // The content view holds the title, search and recipient faces; text typed in its search
        // box comes back to this activity through onQueryChanged and onQueryRemoved.
        mToolbarContentView = new ConversationsToolbarContentView(this, theme);
        mToolbarContentView.setConversationsTitle(getString(R.string.conversations_activity_title));
        mToolbarContentView.setSearchHint(getString(R.string.conversations_activity_search_hint));
        mToolbarContentView.setQueryListener(this);

        toolbar.setContentView(mToolbarContentView);
        toolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        ThemingUtil.Main.toolbar(toolbar, theme);
        Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());

        // The listener is set before any fragment is added, so the adds below already pass through
        // updateToolbar.
        getFragmentHolder().setOnHierarchyChangeListener(this);
        getFragmentHolder().addFragment(new ConversationsFragment(), false);

        // Null when the activity was started with init(context) alone.
        final User user = (User) getIntent().getSerializableExtra(EXTRA_USER);

        // Example: started for user B, the stack becomes the list with a conversation with B above
        // it, and the toolbar moves to the conversation face showing B.
        if(user != null) {
            getFragmentHolder().addFragment(new ConversationFragment(ConversationsCommon.toConversation(getSelectedUser(), user)), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mNetworkStateReceiver = new NetworkStateReceiver(this);
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so no network callback reaches a screen that is no
        // longer in front.
        unregisterReceiver(mNetworkStateReceiver);
        super.onPause();
    }

    @Override
    public void onConnected() {
        // Only the fragment on top is told; fragments lower in the stack get no network call from
        // this activity.
        final TABaseFragment topFragment = getFragmentHolder().getTopFragment();

        if(topFragment instanceof CanObserveNetworkStateChanges) {
            ((CanObserveNetworkStateChanges) topFragment).onNetworkConnected();
        }
    }

    @Override
    public void onDisconnected() {
        final TABaseFragment topFragment = getFragmentHolder().getTopFragment();

        if(topFragment instanceof CanObserveNetworkStateChanges) {
            ((CanObserveNetworkStateChanges) topFragment).onNetworkDisconnected();
        }
    }

    /**
     * The toolbar moves to the screen that is now on top.
     */
    private void updateToolbar() {
        // Resolved on every add and remove, so the toolbar follows pushes and pops alike.
        final TABaseFragment topFragment = getFragmentHolder().getTopFragment();
        // A search handler is checked first, then ConversationFragment; any other fragment counts
        // as the list.
        final int top = (topFragment instanceof CanHandleSearchQuery) ? TOP_SEARCH : ((topFragment instanceof ConversationFragment) ? TOP_CONVERSATION : TOP_CONVERSATIONS);
        final TAToolbar toolbar = getToolbar();

        // The mode has not changed, so nothing is animated.
        if(top == mShownTop) {
            return;
        }

        if(top == TOP_CONVERSATION) {
            // The recipient is set before the animation starts, so the conversation face appears
            // with the right user.
            mToolbarContentView.setUser(((ConversationFragment) topFragment).getRecipient());

            // The search mode left the toolbar in FINAL, so it jumps back to INITIAL without
            // animation; only then can the animated move to FINAL play the search-to-conversation
            // transition.
            if(mShownTop == TOP_SEARCH) {
                mToolbarContentView.setTransitionState(TransitionState.SEARCH_TO_CONVERSATION);
                toolbar.setState(TAToolbar.State.INITIAL, false);
            } else {
                mToolbarContentView.setTransitionState(TransitionState.CONVERSATIONS_TO_CONVERSATION);
            }

            toolbar.setState(TAToolbar.State.FINAL, true);
        } else if(top == TOP_SEARCH) {
            mToolbarContentView.setTransitionState(TransitionState.CONVERSATIONS_TO_SEARCH);
            toolbar.setState(TAToolbar.State.FINAL, true);
        } else {
            // Back on the list, the transition depends on which mode was left, and the toolbar
            // animates back to INITIAL.
            mToolbarContentView.setTransitionState((mShownTop == TOP_SEARCH) ? TransitionState.SEARCH_TO_CONVERSATIONS : TransitionState.CONVERSATION_TO_CONVERSATIONS);
            toolbar.setState(TAToolbar.State.INITIAL, true);
        }

        // Stored only after a real change, because the early return above skips it.
        mShownTop = top;
    }

    @Override
    public void onChildViewAdded(final View parent, final View child) {
        // Example: popping the conversation removes its view, the list is on top again, and the
        // toolbar returns to the title.
        updateToolbar();
    }

    @Override
    public void onChildViewRemoved(final View parent, final View child) {
        updateToolbar();
    }

    @Override
    public void onQueryChanged(final String query) {
        // Queries are dropped while the list or a conversation is on top, since neither handles
        // search.
        final TABaseFragment topFragment = getFragmentHolder().getTopFragment();

        if(topFragment instanceof CanHandleSearchQuery) {
            ((CanHandleSearchQuery) topFragment).onSearchQueryChanged(query);
        }
    }

    @Override
    public void onQueryRemoved() {
        final TABaseFragment topFragment = getFragmentHolder().getTopFragment();

        if(topFragment instanceof CanHandleSearchQuery) {
            ((CanHandleSearchQuery) topFragment).onSearchQueryRemoved();
        }
    }

}
