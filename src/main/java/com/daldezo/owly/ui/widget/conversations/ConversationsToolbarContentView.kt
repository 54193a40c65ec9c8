/*
 * Stacks three toolbar-height children in one FrameLayout: a conversations title, a borderless
 * single-line search field and a user info container, all padded by the same horizontal spacing.
 * Assigning transitionState picks which two children take part in the next animation and resets
 * their visibility and starting alpha. The owner then reports progress through onRatioChanged,
 * which cross-fades that pair and slides them in opposite directions, so the state must be set
 * before ratios are fed. The public setters only forward title, hint, query, user and a query
 * callback to the matching child.
 */
package com.daldezo.owly.ui.widget.conversations

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.daldezo.commonwidgets.listeners.OnRatioChangeListener
import com.daldezo.owly.R
import com.daldezo.owly.api.model.User
import com.daldezo.owly.listeners.QueryListener
import com.daldezo.owly.theming.Theme
import com.daldezo.owly.theming.Themes
import com.daldezo.owly.theming.ThemingUtil
import com.daldezo.owly.ui.widget.UserInfoToolbarContainerView
import com.daldezo.owly.util.Utils
import kotlin.properties.Delegates
import com.daldezo.commonwidgets.utils.Utils as CommonWidgetsUtils

class ConversationsToolbarContentView
/**
 * Initializes a new instance of the [ConversationsToolbarContentView] class
 *
 * @param context The [Context] to work with
 * @param theme The theme to apply to the view
 */
constructor(
        context: Context,
        private val theme : Theme = Themes.DEEP_BLUE
) : FrameLayout(context), OnRatioChangeListener {

    // textViewHeight and buttonSize both read toolbar_height, so each child fills the full toolbar
    // height.
    private val textViewHeight : Int = resources.getDimensionPixelSize(R.dimen.toolbar_height)
    private val textSize : Float = resources.getDimension(R.dimen.toolbar_title_text_size)
    private val buttonSize : Int = resources.getDimensionPixelSize(R.dimen.toolbar_height)
    // Adds a button width to the title margin and applies it as both left and right padding, so
    // text keeps clear of a button-sized area on each side.
    private val horizontalSpacing : Int = resources.getDimensionPixelSize(R.dimen.toolbar_title_horizontal_margin) + buttonSize

    private val conversationsTittleTv : AppCompatTextView = AppCompatTextView(context)
    private val searchInputEt : AppCompatEditText = AppCompatEditText(context)
    private val userInfoContainerView : UserInfoToolbarContainerView = UserInfoToolbarContainerView(context, theme)

    // Delegates.observable runs the callback on every assignment, even when the value is
    // unchanged, so reassigning a state resets its children to their start values again.
    var transitionState : TransitionState by Delegates.observable(TransitionState.CONVERSATIONS_TO_CONVERSATION) { _, _, newTransitionState : TransitionState ->
        when(newTransitionState) {
            TransitionState.CONVERSATIONS_TO_CONVERSATION -> onEnterConversationsToConversationState()
            TransitionState.CONVERSATIONS_TO_SEARCH -> onEnterConversationsToSearchState()
            TransitionState.CONVERSATION_TO_CONVERSATIONS -> onEnterConversationToConversationsState()
            TransitionState.SEARCH_TO_CONVERSATIONS -> onEnterSearchToConversationsState()
            TransitionState.SEARCH_TO_CONVERSATION -> onEnterSearchToConversationState()
        }
    }

    // Children are added in the order user info, search, title, so the title is drawn above the
    // other two where they overlap.
    init {
        id = R.id.content_view

        // Children are not clipped at this layout's padding edge.
        clipToPadding = false

        initUserInfoContainerView()
        initSearchInput()
        initConversationsTitle()

        // The delegate's initial value does not fire the observer, so this assignment is what
        // applies the starting visibility and alpha.
        transitionState = TransitionState.CONVERSATIONS_TO_CONVERSATION
    }

    /**
     * Initializes the conversations title text view
     */
    private fun initConversationsTitle() {
        conversationsTittleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // Only the horizontal padding is replaced; the view's existing top and bottom padding are
        // kept.
        conversationsTittleTv.setPadding(horizontalSpacing, conversationsTittleTv.paddingTop, horizontalSpacing, conversationsTittleTv.paddingBottom)
        conversationsTittleTv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        conversationsTittleTv.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textViewHeight)

        Utils.singleLineTextView(conversationsTittleTv)

        CommonWidgetsUtils.setToolbarTitleTypeface(conversationsTittleTv)
        ThemingUtil.Main.toolbarText(conversationsTittleTv, theme)

        addView(conversationsTittleTv)
    }

    /**
     * Initializes the search input text view
     */
    private fun initSearchInput() {
        searchInputEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        searchInputEt.setPadding(horizontalSpacing, searchInputEt.paddingTop, horizontalSpacing, searchInputEt.paddingBottom)
        searchInputEt.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        searchInputEt.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textViewHeight)
        searchInputEt.inputType = InputType.TYPE_CLASS_TEXT

        Utils.singleLineTextView(searchInputEt)

        // Removing the background leaves the edit text without its default field decoration, so it
        // reads like the title it replaces.
        CommonWidgetsUtils.setBackgroundDrawable(searchInputEt, null)
        CommonWidgetsUtils.setToolbarTitleTypeface(searchInputEt)

        ThemingUtil.Main.toolbarText(searchInputEt, theme)

        addView(searchInputEt)
    }

    /**
     * Initializes the user info container view
     */
    private fun initUserInfoContainerView() {
        userInfoContainerView.setPadding(horizontalSpacing, userInfoContainerView.paddingTop, horizontalSpacing, userInfoContainerView.paddingBottom)
        userInfoContainerView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textViewHeight)

        addView(userInfoContainerView)
    }

    /**
     * Enters the Conversation to Conversations transition state
     */
    internal fun onEnterConversationToConversationsState() {
        // The title starts transparent and the user info opaque, which matches newRatio 1 in
        // onRatioChanged, so this transition is driven from 1 down to 0.
        conversationsTittleTv.visibility = View.VISIBLE
        conversationsTittleTv.alpha = 0.0f

        searchInputEt.visibility = View.GONE

        userInfoContainerView.visibility = View.VISIBLE
        userInfoContainerView.alpha = 1.0f
    }

    /**
     * Enters the Conversations to Conversation transition state
     */
    internal fun onEnterConversationsToConversationState() {
        // Title opaque and user info transparent match newRatio 0, so this transition is driven
        // from 0 up to 1.
        conversationsTittleTv.visibility = View.VISIBLE
        conversationsTittleTv.alpha = 1.0f

        searchInputEt.visibility = View.GONE

        userInfoContainerView.visibility = View.VISIBLE
        userInfoContainerView.alpha = 0.0f
    }

    /**
     * Enters the Conversations to Search transition state
     */
    internal fun onEnterConversationsToSearchState() {
        conversationsTittleTv.visibility = View.VISIBLE
        conversationsTittleTv.alpha = 1.0f

        searchInputEt.visibility = View.VISIBLE
        searchInputEt.alpha = 0.0f
        // Focus is cleared so the fading field does not keep keyboard focus at the start of the
        // animation.
        searchInputEt.clearFocus()

        userInfoContainerView.visibility = View.GONE
    }

    /**
     * Enters the Search to Conversation transition state
     */
    internal fun onEnterSearchToConversationState() {
        // The title takes no part in this transition and is removed from layout.
        conversationsTittleTv.visibility = View.GONE

        searchInputEt.visibility = View.VISIBLE
        searchInputEt.alpha = 1.0f
        searchInputEt.clearFocus()

        userInfoContainerView.visibility = View.VISIBLE
        userInfoContainerView.alpha = 0.0f
    }

    /**
     * Enters the Search to Conversations transition state
     */
    internal fun onEnterSearchToConversationsState() {
        conversationsTittleTv.visibility = View.VISIBLE
        conversationsTittleTv.alpha = 0.0f

        searchInputEt.visibility = View.VISIBLE
        searchInputEt.alpha = 1.0f
        searchInputEt.clearFocus()

        userInfoContainerView.visibility = View.GONE
    }

    /**
     * Checks whether there is any search query present
     *
     * @return whether there is any search query present
     */
    fun hasSearchQuery() : Boolean {
        // TextUtils.isEmpty checks only length, so a query made of spaces still counts as present.
        return !TextUtils.isEmpty(searchInputEt.text.toString())
    }

    override fun onRatioChanged(newRatio: Float) {
        // ratio is the outgoing child's share; newRatio is the incoming child's alpha.
        val ratio : Float = 1.0f - newRatio

        // Example with measuredWidth 400: offset 40; newRatio 0.25 gives ratio 0.75, outgoing
        // alpha 0.75 at -10px and incoming alpha 0.25 at +30px. At newRatio 0 the outgoing child
        // sits at 0 and the incoming one at +40; at 1 they end at -40 and 0. Before measurement
        // the width is 0 and nothing moves.
        val horizontalOffsetInPx : Float = (measuredWidth * 0.1f)
        val conversationsTitleHorizontalOffset : Float = -horizontalOffsetInPx * (1.0f - ratio)
        val userInfoContainerViewHorizontalOffset : Float = horizontalOffsetInPx * ratio

        when(transitionState) {
            // Both directions share one mapping; only the start values set by the state methods
            // differ.
            TransitionState.CONVERSATIONS_TO_CONVERSATION,
            TransitionState.CONVERSATION_TO_CONVERSATIONS -> {
                conversationsTittleTv.alpha = ratio
                conversationsTittleTv.translationX = conversationsTitleHorizontalOffset

                userInfoContainerView.alpha = newRatio
                userInfoContainerView.translationX = userInfoContainerViewHorizontalOffset
            }
            TransitionState.CONVERSATIONS_TO_SEARCH,
            TransitionState.SEARCH_TO_CONVERSATIONS -> {
                conversationsTittleTv.alpha = ratio
                conversationsTittleTv.translationX = conversationsTitleHorizontalOffset

                // The search field plays the incoming role here, so it uses the same offset as the
                // user info container.
                searchInputEt.alpha = newRatio
                searchInputEt.translationX = userInfoContainerViewHorizontalOffset
            }
            // Here the search field plays the outgoing role, fading out and sliding left as the
            // user info fades in from the right.
            TransitionState.SEARCH_TO_CONVERSATION -> {
                searchInputEt.alpha = ratio
                searchInputEt.translationX = conversationsTitleHorizontalOffset

                userInfoContainerView.alpha = newRatio
                userInfoContainerView.translationX = userInfoContainerViewHorizontalOffset
            }
        }
    }

    /**
     * Sets the conversations title
     *
     * @param title The conversations title to set
     */
    fun setConversationsTitle(title : CharSequence) {
        conversationsTittleTv.text = title
    }

    /**
     * Sets the [QueryListener.Callback]
     *
     * @param callback The [QueryListener.Callback] to set
     */
    fun setQueryListener(callback : QueryListener.Callback) {
        // Each call adds another text watcher; watchers from earlier calls stay attached and are
        // also notified.
        searchInputEt.addTextChangedListener(QueryListener(callback))
    }

    /**
     * Sets the search hint
     *
     * @param hint The search hint to set
     */
    fun setSearchHint(hint : CharSequence) {
        searchInputEt.hint = hint
    }

    /**
     * Sets the search query
     *
     * @param query The search query to set
     */
    fun setSearchQuery(query : CharSequence) {
        // setText notifies the attached text watchers, so a callback registered through
        // setQueryListener also fires for queries set this way.
        searchInputEt.setText(query)
    }

    /**
     * Sets the user to the view
     *
     * @param user The [User] object to set
     */
    fun setUser(user : User) {
        // Forwards the user to the info container.
        userInfoContainerView.setUser(user)
    }

}
