/*
 * Declares how the single conversation screen and its presenter talk. The presenter reads the
 * conversation, the typed text and the attachment path from the view, and writes messages,
 * progress, sending state and the attachment back. The listener carries send and attach clicks,
 * activity results, long clicks and the chosen message action.
 */
package com.daldezo.owly.ui.conversations.fragments.single;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.model.Conversation;

import java.util.List;

/**
 * The contract between the {@link ConversationFragment} and the {@link ConversationPresenter}.
 */
public interface ConversationContract {

    interface View {

        Conversation getConversation();

        void addMessages(List<DirectMessage> messages);

        /**
         * Removes the message and answers the last one left, null when none is.
         */
        DirectMessage removeMessage(DirectMessage message);

        void showMessageActionsBottomSheet(DirectMessage message);

        boolean isEmpty();

        String getMessageText();

        void clearMessageInput();

        /**
         * A null path clears the attachment; the fragment then shows the attach button text again.
         */
        void setAttachmentPath(String path);

        String getAttachmentPath();

        void setSendingEnabled(boolean enabled);

        void showInitialProgressBar();

        void hideInitialProgressBar();

        /**
         * The result comes back through ActionListener.onActivityResult with the same request
         * code.
         */
        void launchActivityForResult(Intent intent, int requestCode);

        Context getViewContext();

    }

    interface ActionListener {

        void onSendButtonClicked();

        void onAttachButtonClicked();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onMessageLongClicked(DirectMessage message);

        /**
         * The id is one of the ConversationActionsProvider action ids.
         */
        void onMessageActionSelected(DirectMessage message, long actionId);

    }

}
