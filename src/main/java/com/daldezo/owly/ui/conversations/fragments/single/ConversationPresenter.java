/*
 * Manages one conversation for ConversationFragment. loadMessages runs on each start: cached
 * messages show at once, then the database and, when online, the server are read in separate async
 * tasks, and each result goes through showMessages, which sorts by creation time. Sending,
 * deleting and streamed messages keep the conversations screen current through sticky EventBus
 * events tagged with this presenter, and onEvent skips the ones it posted itself. Loads and
 * deletes lock on the presenter, and the context is the view's application context.
 */
package com.daldezo.owly.ui.conversations.fragments.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.directmessages.DirectMessagesDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.events.ConversationEvent;
import com.daldezo.owly.events.streams.DirectMessageStreamingEvent;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.CachedMessages;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.conversations.fragments.ConversationsModel;
import com.daldezo.owly.ui.gallery.main.GalleryActivity;
import com.daldezo.owly.util.ClipboardManagingUtil;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.providers.ConversationActionsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the messages of one conversation: the ones the conversations screen cached, then the
 * stored ones, then the ones on the network, which are stored too. It sends the typed message
 * with the picked image and adds the messages that arrive through the stream.
 */
public final class ConversationPresenter extends BasePresenter<ConversationsModel, ConversationContract.View>
                                         implements ConversationContract.ActionListener {

    /**
     * Set on every Params as the number of messages one load asks for.
     */
    private static final int MESSAGES_LIMIT = 100;
    /**
     * The only request code onActivityResult accepts.
     */
    private static final int REQUEST_CODE_IMAGE_PICKING = 1001;

    private final UsersRepository mUsersRepository;
    private final AccountsRepository mAccountsRepository;


    public ConversationPresenter(@NonNull final ConversationContract.View view,
                                 @NonNull final UsersRepository usersRepository,
                                 @NonNull final AccountsRepository accountsRepository) {
        // The model is used here only through performAsync.
        super(new ConversationsModel(accountsRepository), view);

        mUsersRepository = usersRepository;
        mAccountsRepository = accountsRepository;
    }

    private Context getContext() {
        // The application context; the async tasks capture this one.
        return view.getViewContext().getApplicationContext();
    }

    private User getSelectedUser() {
        return mUsersRepository.getSelectedSignedInUserSync().getResult();
    }

    /**
     * Built anew on each call from the currently selected user; the account falls back to a new
     * AppAccount when the repository has none.
     */
    private Params getParams() {
        final User user = getSelectedUser();

        return new Params.Builder()
            .holderId(user.getId())
            .appAccount(ResponseExtensions.resultOrDefault(mAccountsRepository.getAccountSync(user), new AppAccount()))
            .limit(MESSAGES_LIMIT)
            .build();
    }

    /**
     * The other user's id; it selects the messages to load and filters streamed ones.
     */
    private long getRecipientId() {
        return view.getConversation().getRecipient().getId();
    }

    private void showMessages(final List<DirectMessage> messages) {
        // Sorted on a copy, oldest first, leaving the caller's list unchanged; e.g. creation times
        // 30, 10, 20 are shown as 10, 20, 30.
        final List<DirectMessage> sortedMessages = new ArrayList<>(messages);
        Collections.sort(sortedMessages, (first, second) -> Long.compare(first.getCreationTime(), second.getCreationTime()));

        // The progress bar is hidden even when the list is empty, so an empty conversation doesn't
        // keep spinning.
        view.hideInitialProgressBar();
        view.addMessages(sortedMessages);
    }

    private void loadMessages() {
        final Context context = getContext();
        // The same cache key as in deleteMessage; a new empty CachedMessages is the fallback.
        final CachedMessages cachedMessages = ObjectCacheImpl.getInstance().getAs("ConversationFragment", new CachedMessages());
        final List<DirectMessage> messages = cachedMessages.get(view.getConversation());

        // Cached messages show at once; otherwise the progress bar appears only when the screen
        // has nothing, e.g. on a first open but not on a restart that kept its messages.
        if((messages != null) && !messages.isEmpty()) {
            showMessages(messages);
        } else if(view.isEmpty()) {
            view.showInitialProgressBar();
        }

        // Built once on the calling thread and shared by both tasks.
        final Params params = getParams();

        // The loads and a deletion take their turns (synchronized), so that a load that began
        // before a deletion neither stores nor shows the deleted message after it.
        model.performAsync(() -> {
            synchronized(this) {
                return DirectMessagesDataStoreFactory.get(context, StoreType.DATABASE).getUserDirectMessages(getRecipientId(), params).getResult();
            }
        }, this::showMessages, (error) -> view.hideInitialProgressBar());

        // The server is asked only when online; its messages are stored before they are shown.
        // Both tasks can show the same messages, which reach the view's add-or-update path twice.
        if(NetworkStateReceiver.isNetworkAvailable(context)) {
            model.performAsync(() -> {
                synchronized(this) {
                    final List<DirectMessage> serverMessages = DirectMessagesDataStoreFactory.get(context, StoreType.SERVER).getUserDirectMessages(getRecipientId(), params).getResult();
                    DirectMessagesDataStoreFactory.get(context, StoreType.DATABASE).createDirectMessages(serverMessages, params);

                    return serverMessages;
                }
            }, this::showMessages, (error) -> view.hideInitialProgressBar());
        }
    }

    @Override
    protected boolean canReceiveEvents() {
        // Lets this presenter receive the streaming events handled in onEvent.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads, so coming back to the screen fetches again.
        loadMessages();
    }

    @Override
    public void onSendButtonClicked() {
        // Trimmed, so text that is only spaces counts as empty.
        final String text = view.getMessageText().trim();
        final String attachmentPath = view.getAttachmentPath();
        final Context context = getContext();

        // Nothing to send means no text and no image; an image with blank text is still sent.
        if(TextUtils.isEmpty(text) && (attachmentPath == null)) {
            return;
        }

        // Offline: a toast, nothing is sent, and the button stays enabled.
        if(!NetworkStateReceiver.isNetworkAvailable(context)) {
            Utils.showToast(context, context.getString(R.string.check_connection_message));
            return;
        }

        final Params params = getParams();

        // Disabled until the send ends; both the success and the error path turn it back on.
        view.setSendingEnabled(false);
        model.performAsync(() -> {
            // Sent to the server first, then the returned message is stored in the database with
            // the same params.
            final DirectMessage message = DirectMessagesDataStoreFactory.get(context, StoreType.SERVER).sendDirectMessage(getRecipientId(), text, attachmentPath, params).getResult();
            DirectMessagesDataStoreFactory.get(context, StoreType.DATABASE).createDirectMessages(Collections.singletonList(message), params);

            return message;
        }, (message) -> {
            view.setSendingEnabled(true);
            // The input is cleared only after success, so a failed send leaves the text and the
            // image in place.
            view.clearMessageInput();
            view.addMessages(Collections.singletonList(message));

            // The conversations screen moves this conversation to the top.
            EventBus.getDefault().postSticky(DirectMessageStreamingEvent.createdDirectMessage(message, this));
        }, (error) -> {
            view.setSendingEnabled(true);
            Utils.showToast(context, context.getString(R.string.conversation_fragment_sending_error_message));
        });
    }

    @Override
    public void onAttachButtonClicked() {
        // The label works as a toggle: with an image attached it removes it, without one it opens
        // the gallery for a single pick.
        if(view.getAttachmentPath() != null) {
            view.setAttachmentPath(null);
        } else {
            view.launchActivityForResult(GalleryActivity.initSingle(view.getViewContext()), REQUEST_CODE_IMAGE_PICKING);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Ignores other request codes, cancelled picks and results without data.
        if((requestCode != REQUEST_CODE_IMAGE_PICKING) || (resultCode != Activity.RESULT_OK) || (data == null)) {
            return;
        }

        // Only the first selected media item is used.
        final ArrayList<Media> media = (ArrayList<Media>) data.getSerializableExtra(GalleryActivity.EXTRA_SELECTED_MEDIA);

        if((media != null) && !media.isEmpty()) {
            view.setAttachmentPath(media.get(0).getPath());
        }
    }

    @Override
    public void onMessageLongClicked(final DirectMessage message) {
        view.showMessageActionsBottomSheet(message);
    }

    @Override
    public void onMessageActionSelected(final DirectMessage message, final long actionId) {
        final Context context = getContext();

        // Ids other than copy and delete do nothing.
        if(actionId == ConversationActionsProvider.ACTION_ID_COPY_TEXT) {
            ClipboardManagingUtil.init(context).setTextClip(message.getText());
            Utils.showToast(context, context.getString(R.string.copied_to_clipboard));
        } else if(actionId == ConversationActionsProvider.ACTION_ID_DELETE) {
            deleteMessage(message);
        }
    }

    /**
     * Deletes the message on the server, then from the table, the cached messages and the screen.
     * The conversations screen follows: the conversation shows the message before, or goes with
     * its last one.
     */
    private void deleteMessage(final DirectMessage message) {
        final Context context = getContext();
        final Params params = getParams();

        model.performAsync(() -> {
            synchronized(this) {
                // The server delete runs first; its error is thrown, so the database row stays and
                // the error callback shows a toast.
                final Throwable error = DirectMessagesDataStoreFactory.get(context, StoreType.SERVER).deleteDirectMessage(message, params).getError();

                if(error != null) {
                    throw new Exception(error);
                }

                // Runs under the same lock as the loads, so a load cannot store or show the
                // message between the two deletes.
                return DirectMessagesDataStoreFactory.get(context, StoreType.DATABASE).deleteDirectMessage(message, params).getResult();
            }
        }, (deleted) -> {
            // The cached list is pruned by id, so reopening the conversation doesn't show the
            // deleted message from the cache.
            final List<DirectMessage> cachedMessages = ObjectCacheImpl.getInstance().getAs("ConversationFragment", new CachedMessages()).get(view.getConversation());

            if(cachedMessages != null) {
                cachedMessages.removeIf((cachedMessage) -> cachedMessage.getId() == message.getId());
            }

            // The newest message still shown, or null when none is left.
            final DirectMessage lastMessage = view.removeMessage(message);

            // With no message left, the conversations screen is told to remove the conversation.
            if(lastMessage == null) {
                EventBus.getDefault().postSticky(ConversationEvent.remove(view.getConversation(), this));
            } else if(lastMessage.getCreationTime() < message.getCreationTime()) {
                EventBus.getDefault().postSticky(DirectMessageStreamingEvent.createdDirectMessage(lastMessage, this));
            }
        }, (error) -> Utils.showToast(context, context.getString(R.string.something_went_wrong)));
    }

    /**
     * Sticky and on the main thread, so an event posted before this presenter subscribed is still
     * delivered, and view updates run on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final DirectMessageStreamingEvent event) {
        // Skips events this presenter posted itself and events without created messages.
        if(isOriginatedFromThis(event) || !event.hasCreatedDirectMessages()) {
            return;
        }

        // Only the messages of this conversation are shown; the event is left for the
        // conversations screen.
        final List<DirectMessage> messages = new ArrayList<>();

        for(final DirectMessage message : event.getCreatedDirectMessages()) {
            // Matches both directions: messages sent by the recipient and messages sent to them.
            if((message.getSenderId() == getRecipientId()) || (message.getRecipientId() == getRecipientId())) {
                messages.add(message);
            }
        }

        if(!messages.isEmpty()) {
            // The matching messages are sorted and added; when none match, the screen is left as
            // it is.
            showMessages(messages);
        }
    }

}
