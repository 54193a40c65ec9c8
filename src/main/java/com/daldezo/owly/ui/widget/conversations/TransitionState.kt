package com.daldezo.owly.ui.widget.conversations

/**
 * The transitions of the direct-messages toolbar between its three contents: the conversations
 * title, the search field and the user of a conversation.
 */
enum class TransitionState {

    CONVERSATIONS_TO_CONVERSATION,
    CONVERSATIONS_TO_SEARCH,
    CONVERSATION_TO_CONVERSATIONS,
    SEARCH_TO_CONVERSATIONS,
    SEARCH_TO_CONVERSATION

}
