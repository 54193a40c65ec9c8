/*
 * Keeps the conversation and the optional message to forward, both given at construction.
 * createPresenter makes the ConversationPresenter and also keeps it as the action listener, which
 * every click, long click, bottom sheet pick and activity result goes through. initViews builds a
 * list stacked from the bottom over mItems, the text box, the send button and the attachment
 * label. The presenter then drives the screen through the ConversationContract.View methods, and
 * isEmpty and removeMessage read mItems as the adapter's list.
 */
package com.daldezo.owly.ui.conversations.fragments.single;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BottomSheetActionItem;
import com.daldezo.owly.adapters.model.MessageItem;
import com.daldezo.owly.adapters.recyclerview.MessagesRecyclerViewAdapter;
import com.daldezo.owly.adapters.resources.MessageResources;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.model.Progress;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.fragments.AbstractDataLoadingTABaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.util.bottomsheets.ConversationBottomSheetUtils;
import com.daldezo.owly.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, with a box to write a message and a button to attach an
 * image. Opened with a message to forward, the box starts with that message's text.
 */
public final class ConversationFragment extends AbstractDataLoadingTABaseFragment<MessagesRecyclerViewAdapter> implements ConversationContract.View, View.OnClickListener {

    /**
     * Fixed at construction and given to the adapter's resources; the activity reads its recipient
     * through getRecipient to fill the toolbar.
     */
    private final Conversation mConversation;
    /**
     * Null unless a message is being forwarded; only its text is used, and it goes into the box in
     * initViews.
     */
    private final DirectMessage mAttachedDirectMessage;

    /**
     * Handed to the adapter when it is created; isEmpty and removeMessage read it.
     */
    private final ArrayList<BaseItem<?, ?, ?>> mItems = new ArrayList<>();

    /**
     * Set in createPresenter to the presenter created there.
     */
    private ConversationContract.ActionListener mActionListener;

    private EditText mMessageEt;
    private Button mSendBtn;
    private TextView mAttachmentTv;

    /**
     * Path of the picked image, or null when nothing is attached.
     */
    private String mAttachmentPath;


    public ConversationFragment(final Conversation conversation) {
        this(conversation, null);
    }

    public ConversationFragment(final Conversation conversation, @Nullable final DirectMessage attachedDirectMessage) {
        mConversation = conversation;
        mAttachedDirectMessage = attachedDirectMessage;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conversation_fragment_layout;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.progressBar;
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipeRefreshLayout;
    }

    @Override
    protected Presenter createPresenter() {
        final ConversationPresenter presenter = new ConversationPresenter(this, getUsersRepository(), getAccountsRepository());
        // The same object is both the fragment's presenter and the receiver of its view events.
        mActionListener = presenter;

        return presenter;
    }

    @Override
    protected void initViews() {
        ThemingUtil.CardItem.card(mView, getAppSettings().getTheme());
        // Pull-to-refresh stays off for a conversation.
        setSwipeToRefreshEnabled(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short conversation at the bottom, next to the input box.
        layoutManager.setStackFromEnd(true);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(layoutManager);
        Utils.disableAnimations(mRecyclerView);

        mAdapter = new MessagesRecyclerViewAdapter(getContext(), mItems, MessageResources.init(getContext(), getAppSettings(), getSelectedUser(), mConversation));
        // A long press opens the message actions; returning true consumes the press.
        mAdapter.setOnItemLongClickListener((view, item, position) -> {
            mActionListener.onMessageLongClicked(item.getItemModel());
            return true;
        });
        mRecyclerView.setAdapter(mAdapter);

        mMessageEt = findViewById(R.id.messageEt);

        if(mAttachedDirectMessage != null) {
            mMessageEt.setText(mAttachedDirectMessage.getText());
        }

        mSendBtn = findViewById(R.id.sendBtn);
        mSendBtn.setOnClickListener(this);

        mAttachmentTv = findViewById(R.id.attachmentTv);
        mAttachmentTv.setOnClickListener(this);
        // Starts with no attachment: the path is null and the label shows the attach button text.
        setAttachmentPath(null);
    }

    @Override
    public void onClick(final View view) {
        // The attachment label is the only other view given this listener, so every other click is
        // treated as attach.
        if(view.getId() == R.id.sendBtn) {
            mActionListener.onSendButtonClicked();
        } else {
            mActionListener.onAttachButtonClicked();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the gallery's pick reaches the presenter.
        mActionListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Conversation getConversation() {
        return mConversation;
    }

    /**
     * The other user of the conversation.
     */
    public User getRecipient() {
        return mConversation.getRecipient();
    }

    @Override
    public void addMessages(final List<DirectMessage> messages) {
        for(final DirectMessage message : messages) {
            // Each message is wrapped in a new MessageItem with a fresh Progress; the presenter
            // can show the same messages from the cache, the table and the server, and they go
            // through the adapter's add-or-update call.
            mAdapter.addOrUpdateItem(new MessageItem(message, new Progress()));
        }

        // The presenter hands messages over oldest first, so the last item is the newest one.
        mRecyclerView.scrollToPosition(mItems.size() - 1);
    }

    @Override
    public DirectMessage removeMessage(final DirectMessage message) {
        // Deletes by way of a new item wrapping the message.
        mAdapter.deleteItem(new MessageItem(message, new Progress()));

        // Walks back from the end to the last MessageItem, passing over items of other kinds; e.g.
        // after deleting the newest of three messages, the middle one is returned.
        for(int i = mItems.size() - 1; i >= 0; i--) {
            if(mItems.get(i) instanceof MessageItem) {
                return ((MessageItem) mItems.get(i)).getItemModel();
            }
        }

        return null;
    }

    @Override
    public void showMessageActionsBottomSheet(final DirectMessage message) {
        ConversationBottomSheetUtils.showDirectMessageActionsBottomSheet(getParentActivity(), message, (item) -> {
            // Only action items carry an id; a pick of any other item is ignored.
            if(item instanceof BottomSheetActionItem) {
                mActionListener.onMessageActionSelected(message, ((BottomSheetActionItem) item).getItemModel().getId());
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    @Override
    public String getMessageText() {
        return mMessageEt.getText().toString();
    }

    @Override
    public void clearMessageInput() {
        mMessageEt.setText("");
        // Clearing the input also drops the attachment.
        setAttachmentPath(null);
    }

    @Override
    public void setAttachmentPath(final String path) {
        mAttachmentPath = path;
        // Shows only the file name, e.g. a path ending in "pic.jpg" shows "pic.jpg"; a null path
        // shows the attach button text.
        mAttachmentTv.setText((path != null) ? new File(path).getName() : getContext().getString(R.string.conversation_fragment_attach_image_button_text));
    }

    @Override
    public String getAttachmentPath() {
        return mAttachmentPath;
    }

    @Override
    public void setSendingEnabled(final boolean enabled) {
        // The presenter turns this off while a send is running.
        mSendBtn.setEnabled(enabled);
    }

    @Override
    public void launchActivityForResult(final Intent intent, final int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

}
