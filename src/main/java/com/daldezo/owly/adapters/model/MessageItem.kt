/*
 * Turns one direct message into a chat-bubble row in a RecyclerView. init inflates the row and
 * builds a ViewHolder, and bind fills it with the message text, a single media attachment and its
 * timestamp. bind then shapes the bubble corners and top padding from the neighbouring rows,
 * aligns the bubble by sender and applies theme colours. The click setters attach listeners to the
 * bound holder. setOnEntityClickListener swaps the plain text for clickable hashtag, URL and
 * mention spans, so it must run after bind, because bind writes plain text back into the same
 * view.
 */
package com.daldezo.owly.adapters.model

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.daldezo.adapster.Adapter
import com.daldezo.adapster.listeners.ItemClickListener
import com.daldezo.adapster.listeners.ItemLongClickListener
import com.daldezo.adapster.listeners.OnItemClickListener
import com.daldezo.adapster.listeners.OnItemLongClickListener
import com.daldezo.adapster.markers.ItemResources
import com.daldezo.adapster.model.BaseItem
import com.daldezo.adapster.model.Item
import com.daldezo.adapster.model.markers.Trackable
import com.daldezo.commonwidgets.widget.TAFrameLayout
import com.daldezo.commonwidgets.widget.TALinearLayout
import com.daldezo.commonwidgets.widget.TAMessageView
import com.daldezo.commonwidgets.widget.TAMessageWrapperView
import com.daldezo.commonwidgets.widget.TAMovementMethodTextView
import com.daldezo.commonwidgets.widget.text.spannables.SelectorSpan
import com.daldezo.commonwidgets.widget.text.utils.TALinkMovementMethod
import com.daldezo.owly.R
import com.daldezo.owly.adapters.listeners.ItemWithParentClickListener
import com.daldezo.owly.adapters.listeners.ItemWithParentLongClickListener
import com.daldezo.owly.adapters.listeners.OnItemWithParentClickListener
import com.daldezo.owly.adapters.listeners.OnItemWithParentLongClickListener
import com.daldezo.owly.adapters.model.util.BaseViewHolder
import com.daldezo.owly.adapters.model.util.MessagesCommon
import com.daldezo.owly.adapters.recyclerview.MessagesRecyclerViewAdapter
import com.daldezo.owly.adapters.resources.MessageResources
import com.daldezo.owly.api.model.DirectMessage
import com.daldezo.owly.api.model.Entity
import com.daldezo.owly.api.model.Media
import com.daldezo.owly.model.AppSettings
import com.daldezo.owly.model.Conversation
import com.daldezo.owly.model.Progress
import com.daldezo.owly.theming.Theme
import com.daldezo.owly.theming.ThemingUtil
import com.daldezo.owly.theming.components.MessagesTheme
import com.daldezo.owly.ui.widget.MessageInfoView
import com.daldezo.owly.util.TimeFormatter
import com.daldezo.owly.util.Utils
import com.daldezo.owly.util.ViewUtils

import kotlin.math.max

/**
 * A row item for one DirectMessage. The progress it holds drives the attachment info view in bind,
 * and the item is tracked by the message id.
 */
class MessageItem(itemModel: DirectMessage, val progress: Progress = Progress())
    : BaseItem<DirectMessage, MessageItem.ViewHolder, MessageResources>(itemModel),
      Trackable<Long>
{
    
    /**
     * Inflates the row without attaching it to the parent, wraps it in a ViewHolder and lets
     * MessagesCommon fill in the attachment views. Those are the nullable holder fields, which
     * bind only reaches through safe calls.
     */
    override fun init(adapter : Adapter<out Item<RecyclerView.ViewHolder, ItemResources>>?, parent : ViewGroup, inflater : LayoutInflater, resources : MessageResources?) : ViewHolder
    {
        val mainView : View = inflater.inflate(MAIN_LAYOUT_ID, parent, false)
        val viewHolder : ViewHolder = ViewHolder(mainView)
        
        MessagesCommon.populateMessageAttachmentHolder(this, viewHolder, inflater)
        
        return viewHolder
    }
    
    
    /**
     * Binds this message into the holder. If the adapter or resources are missing, only the base
     * bind runs and the views keep whatever an earlier item left in them.
     */
    override fun bind(adapter : Adapter<out Item<RecyclerView.ViewHolder, ItemResources>>?, viewHolder : ViewHolder, resources : MessageResources?)
    {
        super.bind(adapter, viewHolder, resources)
        
        if((adapter == null) || (resources == null)) {
            return
        }
        
        val appSettings : AppSettings = resources.appSettings
        val appTheme : Theme = appSettings.theme
        // A missing conversation throws here. Sent and received styling both depend on it.
        val conversation : Conversation = resources.conversation!!
        val isSentMessage : Boolean = isSentMessage(conversation)
        val hasText : Boolean = !TextUtils.isEmpty(getItemModel().getText())
        
        // The first media in the entities wins over an attachment's media. getLayout and the
        // attachment click setters use the same order, so the chosen view type matches the media
        // shown.
        val media : Media? = if(itemModel.hasEntities() && itemModel.entities.hasMedia()) {
            itemModel.entities.media[0]
        } else if(getItemModel().hasAttachment()) {
            if(getItemModel().attachment.hasMedia()) getItemModel().attachment.media else null
        } else {
            null
        }
        
        
        // A message with text shows the bubble with its own timestamp. Otherwise the bubble is
        // hidden and cleared, so a recycled holder keeps no old text.
        if(hasText) {
            viewHolder.messageTextTv.text = getItemModel().getText()
            viewHolder.timestampTv.text = TimeFormatter.init(Utils.getLocale(viewHolder.itemView.context))
                    .formatMessageTime(getItemModel().getCreationTime())
            
            ViewUtils.makeVisible(viewHolder.messageView)
        } else {
            viewHolder.messageTextTv.text = ""
            ViewUtils.makeGone(viewHolder.messageView)
        }
        
        
        // Every attachment view is nullable because the holder may have been populated without it,
        // so each one is updated only if present.
        if((media != null)) {
            if(media.isVideo) {
                // Video shows its formatted duration, or the formatting of 0 when there is no
                // video info, plus a play button. GIF shows a fixed label without the button. Any
                // other media hides both.
                viewHolder.attachmentInfoTv?.text = TimeFormatter.formatDurationTime(media.videoInfo?.duration ?: 0L)
                viewHolder.attachmentInfoTv?.let { ViewUtils.makeVisible(it) }
                viewHolder.attachmentPlayBtn?.let { ViewUtils.makeVisible(it) }
            } else if(media.isGif) {
                viewHolder.attachmentInfoTv?.text = "GIF"
                viewHolder.attachmentInfoTv?.let { ViewUtils.makeVisible(it) }
                viewHolder.attachmentPlayBtn?.let { ViewUtils.makeGone(it) }
            } else {
                viewHolder.attachmentInfoTv?.let { ViewUtils.makeGone(it) }
                viewHolder.attachmentPlayBtn?.let { ViewUtils.makeGone(it) }
            }
            
            
            viewHolder.infoView?.let { infoView ->
                infoView.setTheme(appTheme)
                
                // The info view appears only while the progress is active. Otherwise it is hidden,
                // so a recycled row never keeps a stale progress display.
                if(progress.isActive()) {
                    infoView.setMessageId(getItemModel().getId())
                    infoView.setProgress(progress)
                    infoView.show()
                } else {
                    infoView.hide(false)
                }
            }
            
            
            MessagesCommon.handleMessageAttachments(media, viewHolder, resources)
            
            
            // When there is text, the bubble below the attachment already carries the timestamp.
            // Only a media-only message shows the timestamp on the attachment itself.
            if(hasText) {
                viewHolder.attachmentTimestampTv?.let { ViewUtils.makeGone(it) }
            } else {
                viewHolder.attachmentTimestampTv?.text = TimeFormatter.init(Utils.getLocale(viewHolder.itemView.context))
                        .formatMessageTime(getItemModel().getCreationTime())
                
                viewHolder.attachmentTimestampTv?.let { ViewUtils.makeVisible(it) }
            }
        }
        
        
        // With media, the container is pinned to the attachment width and the text bubble
        // stretches to match it, so text and image line up. Without media, both wrap their
        // content, capped by itemMaxWidth.
        if(media != null) {
            viewHolder.contentContainerLl.maxWidth = resources.itemWithAttachmentMaxWidth.toInt()
            viewHolder.contentContainerLl.layoutParams?.let { lp ->
                lp.width = resources.itemWithAttachmentMaxWidth.toInt()
                
                viewHolder.contentContainerLl.layoutParams = lp
            }
    
            viewHolder.messageView.layoutParams?.let { lp ->
                lp.width = MATCH_PARENT
        
                viewHolder.messageView.layoutParams = lp
            }
    
            ViewUtils.makeVisible(viewHolder.attachmentContainerFl)
        } else {
            viewHolder.contentContainerLl.maxWidth = resources.itemMaxWidth.toInt()
            viewHolder.contentContainerLl.layoutParams?.let { lp ->
                lp.width = WRAP_CONTENT
        
                viewHolder.contentContainerLl.layoutParams = lp
            }
    
            viewHolder.messageView.layoutParams?.let { lp ->
                lp.width = WRAP_CONTENT
        
                viewHolder.messageView.layoutParams = lp
            }
    
            ViewUtils.makeGone(viewHolder.attachmentContainerFl)
        }
        
        
        // Corners and padding must be recomputed on every bind, since a holder is reused at
        // positions with different neighbours.
        adjustMessageCorners(adapter, resources, viewHolder, isSentMessage)
        adjustMessageGravity(viewHolder.messageWrapperView, isSentMessage)
        
        viewHolder.applyTheme(appTheme, isSentMessage)
    }
    
    
    /**
     * Gives the bubble rounded corners and top spacing based on the rows above and below. It does
     * nothing unless the adapter is a MessagesRecyclerViewAdapter, because only that adapter can
     * be asked for neighbouring items.
     */
    private fun adjustMessageCorners(adapter : Adapter<*>, resources : MessageResources, viewHolder : ViewHolder, isSentMessage : Boolean)
    {
        if(adapter !is MessagesRecyclerViewAdapter) {
            return
        }
        
        val itemPadding : Float = resources.itemPadding
        val partialCornerRadius : Float = resources.partialCornerRadius
        val fullCornerRadius : Float = resources.fullCornerRadius
        val position : Int = viewHolder.adapterPosition
        val prevPosition : Int = position - 1
        val nextPosition : Int = position + 1
        val itemCount : Int = adapter.itemCount
        val hasPrevious : Boolean = (prevPosition >= 0)
        val hasNext : Boolean = (nextPosition < itemCount)
        val hasText : Boolean = !TextUtils.isEmpty(getItemModel().getText())
        // A neighbour counts only if it is also a MessageItem. Any other row type breaks a thread,
        // the same as having no neighbour.
        val isPreviousMessage : Boolean = hasPrevious && (adapter.getItem(prevPosition) is MessageItem)
        val isNextMessage : Boolean = hasNext && (adapter.getItem(nextPosition) is MessageItem)
        var topLeftCornerRadius = fullCornerRadius
        var topRightCornerRadius = fullCornerRadius
        var bottomLeftCornerRadius = fullCornerRadius
        var bottomRightCornerRadius = fullCornerRadius
        var topPadding = resources.itemSpacing
        
        
        //
        // Top Corners
        //
        if(hasPrevious && isPreviousMessage && ((adapter.getItem(prevPosition) as MessageItem).getItemModel()
                        .sender.id == getItemModel().getSender().id)
                && (Math.abs((adapter.getItem(prevPosition) as MessageItem).getItemModel().creationTime - getItemModel().getCreationTime())
                    < MESSAGE_THREAD_TIME_DELTA))
        {
            // Two messages join a thread when they have the same sender and their creation times
            // are less than MESSAGE_THREAD_TIME_DELTA apart. For example, a sent message 30000
            // after the previous sent one (under 60000) gets a partial top-right corner, so the
            // two bubbles read as one block on the sender's side.
            if(isSentMessage) {
                topRightCornerRadius = partialCornerRadius
            } else {
                topLeftCornerRadius = partialCornerRadius
            }
        }
        
        
        //
        // Bottom Corners
        //
        if(hasNext && isNextMessage && ((adapter.getItem(nextPosition) as MessageItem).getItemModel().sender.id == getItemModel().getSender().id)
                && (Math.abs((adapter.getItem(nextPosition) as MessageItem).getItemModel().creationTime - getItemModel().getCreationTime())
                    < MESSAGE_THREAD_TIME_DELTA))
        {
            // Same rule as for the top corners, checked against the next row. This flattens the
            // bottom corner on the sender's side when the thread continues below.
            if(isSentMessage) {
                bottomRightCornerRadius = partialCornerRadius
            } else {
                bottomLeftCornerRadius = partialCornerRadius
            }
        }
        
        
        //
        // Top Padding (doubled when the previous message starts a different thread)
        //
        if(isPreviousMessage &&
           (((adapter.getItem(prevPosition) as MessageItem).getItemModel().sender.id != getItemModel().getSender().id) ||
           (Math.abs((adapter.getItem(prevPosition) as MessageItem).getItemModel().creationTime - getItemModel().getCreationTime()) >= MESSAGE_THREAD_TIME_DELTA)))
        {
            // Spacing is doubled only when the previous row is a message that starts a different
            // thread. With no previous row, or one that is not a message, the single itemSpacing
            // is kept. For example, an itemSpacing of 4 becomes 8 between two senders.
            topPadding *= 2
        }
        
        
        // Only the top padding changes. The left, right and bottom padding are read back and
        // passed on unchanged.
        viewHolder.itemView.setPadding(viewHolder.itemView.paddingLeft, topPadding.toInt(), viewHolder.itemView.paddingRight,
                viewHolder.itemView.paddingBottom)
        
        viewHolder.messageWrapperView.topLeftCornerRadius = topLeftCornerRadius
        viewHolder.messageWrapperView.topRightCornerRadius = topRightCornerRadius
        viewHolder.messageWrapperView.bottomLeftCornerRadius = bottomLeftCornerRadius
        viewHolder.messageWrapperView.bottomRightCornerRadius = bottomRightCornerRadius
        
    
        // The attachment sits inside the bubble's padding, so its radius is the bubble radius
        // minus that padding, floored at 0. A full radius of 16 with padding 6 gives 10, and
        // padding 20 gives 0 rather than a negative radius.
        viewHolder.attachmentContainerFl.setTopLeftCornerRadius(max(topLeftCornerRadius - itemPadding, 0F))
        viewHolder.attachmentContainerFl.setTopRightCornerRadius(max(topRightCornerRadius - itemPadding, 0F))
        
        // When the text bubble sits under the attachment, the attachment's bottom corners always
        // use the partial radius, whatever the outer bottom corners are.
        if(hasText) {
            viewHolder.attachmentContainerFl.setBottomLeftCornerRadius(max(partialCornerRadius - itemPadding, 0F))
            viewHolder.attachmentContainerFl.setBottomRightCornerRadius(max(partialCornerRadius - itemPadding, 0F))
        } else {
            viewHolder.attachmentContainerFl.setBottomLeftCornerRadius(max(bottomLeftCornerRadius - itemPadding, 0F))
            viewHolder.attachmentContainerFl.setBottomRightCornerRadius(max(bottomRightCornerRadius - itemPadding, 0F))
        }
    }
    
    
    /**
     * Puts sent bubbles at the end of the row and received bubbles at the start. Nothing happens
     * unless the wrapper sits in a FrameLayout. The params are set again after the change so the
     * new gravity is applied.
     */
    private fun adjustMessageGravity(messageWrapperView : TAMessageWrapperView, isSentMessage : Boolean)
    {
        if((messageWrapperView.layoutParams !is FrameLayout.LayoutParams)) {
            return
        }
        
        (messageWrapperView.layoutParams as FrameLayout.LayoutParams).let { layoutParams -> layoutParams.apply {
                gravity = if(isSentMessage) Gravity.END else Gravity.START
                
                messageWrapperView.layoutParams = this
            }
        }
    }
    
    
    /**
     * Picks the view type from the media type, using the same source order as bind. For example,
     * entity media of type "animated_gif" gives 0b10000000 or 4, which is 132. Unknown types, and
     * messages without media, get the plain VIEW_TYPE.
     */
    override fun getLayout() : Int
    {
        return if(getItemModel().hasEntities() && itemModel.entities.hasMedia()) {
            when(itemModel.entities.media[0].type) {
                "photo"        -> VIEW_TYPE_WITH_IMAGE_ATTACHMENT
                "animated_gif" -> VIEW_TYPE_WITH_GIF_ATTACHMENT
                "video"        -> VIEW_TYPE_WITH_VIDEO_ATTACHMENT
                
                else -> VIEW_TYPE
            }
        } else if(getItemModel().hasAttachment() && itemModel.attachment.hasMedia()) {
            when(itemModel.attachment.media.type) {
                "photo" -> VIEW_TYPE_WITH_IMAGE_ATTACHMENT
                "animated_gif" -> VIEW_TYPE_WITH_GIF_ATTACHMENT
                "video" -> VIEW_TYPE_WITH_VIDEO_ATTACHMENT
                
                else -> VIEW_TYPE
            }
        } else {
            VIEW_TYPE
        }
    }
    
    
    /**
     * One listener instance goes on both the bubble wrapper and the text view, so a tap on either
     * reports this item. A null callback is passed straight into ItemClickListener.
     */
    fun setOnItemClickListener(viewHolder : ViewHolder, onItemClickListener : OnItemClickListener<MessageItem>?)
    {
        val listener : ItemClickListener<MessageItem> = ItemClickListener(this, 0, onItemClickListener)
        
        viewHolder.messageWrapperView.setOnClickListener(listener)
        viewHolder.messageTextTv.setOnClickListener(listener)
    }
    
    /**
     * The long-press counterpart of setOnItemClickListener, attached to the same two views.
     */
    fun setOnItemLongClickListener(viewHolder : ViewHolder, onItemLongClickListener : OnItemLongClickListener<MessageItem>?)
    {
        val listener : ItemLongClickListener<MessageItem> = ItemLongClickListener(this, 0, onItemLongClickListener)
        
        viewHolder.messageWrapperView.setOnLongClickListener(listener)
        viewHolder.messageTextTv.setOnLongClickListener(listener)
    }
    
    /**
     * Attaches to the whole row view rather than the bubble, so taps outside the bubble are also
     * caught.
     */
    fun setOnMainItemClickListener(viewHolder : ViewHolder, onItemClickListener : OnItemClickListener<MessageItem>?)
    {
        viewHolder.itemView.setOnClickListener(ItemClickListener(this, 0, onItemClickListener))
    }
    
    fun setOnMainItemLongClickListener(viewHolder : ViewHolder, onItemLongClickListener : OnItemLongClickListener<MessageItem>?)
    {
        viewHolder.itemView.setOnLongClickListener(ItemLongClickListener(this, 0, onItemLongClickListener))
    }
    
    /**
     * Reports the media that is shown, chosen in the same order as in bind. If the message has no
     * media, or the holder has no preview image, no listener is set.
     */
    fun setOnAttachmentClickListener(viewHolder : ViewHolder, onItemClickListener : OnItemWithParentClickListener<MessageItem, Media>?)
    {
        if(getItemModel().hasEntities() && itemModel.entities.hasMedia()) {
            viewHolder.attachmentPreviewIv?.setOnClickListener(ItemWithParentClickListener(this, itemModel.entities.media[0], onItemClickListener))
        } else if(getItemModel().hasAttachment() && itemModel.attachment.hasMedia()) {
            viewHolder.attachmentPreviewIv?.setOnClickListener(ItemWithParentClickListener(this, itemModel.attachment.media, onItemClickListener))
        }
    }
    
    /**
     * The long-press counterpart of setOnAttachmentClickListener, with the same media choice and
     * the same no-op cases.
     */
    fun setOnAttachmentLongClickListener(viewHolder : ViewHolder, onItemLongClickListener : OnItemWithParentLongClickListener<MessageItem, Media>?)
    {
        if(getItemModel().hasEntities() && itemModel.entities.hasMedia()) {
            viewHolder.attachmentPreviewIv?.setOnLongClickListener(ItemWithParentLongClickListener(this, itemModel.entities.media[0], onItemLongClickListener))
        } else if(getItemModel().hasAttachment() && itemModel.attachment.hasMedia()) {
            viewHolder.attachmentPreviewIv?.setOnLongClickListener(ItemWithParentLongClickListener(this, itemModel.attachment.media, onItemLongClickListener))
        }
    }
    
    /**
     * Makes entities in the text clickable only when there is text. It must be called after bind,
     * which sets the plain string that this replaces.
     */
    fun setOnEntityClickListener(
            viewHolder : ViewHolder,
            resources : MessageResources,
            onEntityClickListener : OnItemWithParentClickListener<MessageItem, Entity<*>>?,
            onEntityLongClickListener : OnItemWithParentLongClickListener<MessageItem, Entity<*>>?
    )
    {
        if(!TextUtils.isEmpty(getItemModel().getText())) {
            handleEntities(viewHolder.messageTextTv, itemModel, resources, onEntityClickListener, onEntityLongClickListener)
        }
    }
    
    
    /**
     * The message id is the tracking key, so two items for the same message count as the same row.
     */
    override fun getTrackKey() : Long
    {
        return getItemModel().getId()
    }
    
    
    /**
     * Rebuilds the text as a spannable with a clickable span for every hashtag, URL and user
     * mention. A message without entities keeps the plain text that bind set.
     */
    private fun handleEntities(
            textView : TextView,
            directMessage : DirectMessage,
            resources : MessageResources,
            onEntityClickListener : OnItemWithParentClickListener<MessageItem, Entity<*>>?,
            onEntityLongClickListener : OnItemWithParentLongClickListener<MessageItem, Entity<*>>?
    )
    {
        if(!directMessage.hasEntities()) {
            return
        }
        
        
        // All entity spans go onto this one copy of the text. It is set on the view only once,
        // after the three loops finish.
        val spannable : SpannableString = SpannableString(directMessage.getText())
        
        
        if(directMessage.getEntities().hasHashtags()) {
            directMessage.getEntities().getHashtags().forEach { hashtagEntity -> run {
                    handleEntity(spannable, hashtagEntity, resources, onEntityClickListener, onEntityLongClickListener)
                }
            }
        }
        
        
        if(directMessage.getEntities().hasUrls()) {
            directMessage.getEntities().getUrls().forEach { urlEntity -> run {
                    handleEntity(spannable, urlEntity, resources, onEntityClickListener, onEntityLongClickListener)
                }
            }
        }
        
        
        if(directMessage.getEntities().hasUserMentions()) {
            directMessage.getEntities().getUserMentions().forEach { userMentionEntity -> run {
                    handleEntity(spannable, userMentionEntity, resources, onEntityClickListener, onEntityLongClickListener)
                }
            }
        }
        
        
        textView.text = spannable
    }
    
    
    /**
     * Marks the range from indices[0] up to indices[1] as clickable. The indices must be offsets
     * that fall inside the message text, or setSpan throws.
     */
    private fun handleEntity(
            spannableString : SpannableString,
            entity : Entity<*>,
            resources : MessageResources,
            onEntityClickListener : OnItemWithParentClickListener<MessageItem, Entity<*>>?,
            onEntityLongClickListener : OnItemWithParentLongClickListener<MessageItem, Entity<*>>?
    )
    {
        spannableString.setSpan(
                getClickableSpanForEntity(entity, resources, onEntityClickListener, onEntityLongClickListener),
                entity.indices[0],
                entity.indices[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    
    
    /**
     * Builds the span for one entity. Its colours depend on whether the message was sent or
     * received, and the pressed colour is the themed pressed background with its alpha adjusted by
     * 0.5.
     */
    private fun getClickableSpanForEntity(
            entity : Entity<*>,
            resources : MessageResources,
            onEntityClickListener : OnItemWithParentClickListener<MessageItem, Entity<*>>?,
            onEntityLongClickListener : OnItemWithParentLongClickListener<MessageItem, Entity<*>>?
    ) : SelectorSpan
    {
        val appSettings : AppSettings = resources.appSettings
        val theme : Theme = appSettings.theme
        val messagesTheme : MessagesTheme = theme.messagesTheme
        // As in bind, a missing conversation throws here.
        val conversation : Conversation = resources.conversation!!
        val isSentMessage : Boolean = isSentMessage(conversation)
        
        val entityTextColor : Int = if(isSentMessage) messagesTheme.sentMessageEntityTextColor else messagesTheme.receivedMessageEntityTextColor
        val entityPressedStateColor : Int = Utils.adjustColorAlpha(if(isSentMessage) messagesTheme.sentMessagePressedStateBackgroundColor else messagesTheme.receivedMessagePressedStateBackgroundColor, 0.5F)
        
        
        return object  : SelectorSpan(entityTextColor, entityPressedStateColor) {
            override fun onClick(view : View)
            {
                // this@MessageItem passes the item rather than the span, so callers receive the
                // message row together with the tapped entity. A null listener makes the tap a
                // no-op.
                onEntityClickListener?.let { listener -> listener.onItemWithParentClicked(view, this@MessageItem, entity) }
            }
    
            override fun onLongClick(view : View)
            {
                onEntityLongClickListener?.let { listener -> listener.onItemWithParentLongClicked(view, this@MessageItem, entity) }
            }
        }
    }
    
    
    /**
     * A message counts as sent when its sender id equals the conversation sender's id. If the
     * conversation has no sender, this compares against null.
     */
    private fun isSentMessage(messageItem : MessageItem, conversation : Conversation) : Boolean
    {
        return messageItem.getItemModel().getSender().id == conversation.sender?.id
    }
    
    
    private fun isSentMessage(conversation: Conversation) : Boolean
    {
        return isSentMessage(this, conversation)
    }
    
    
    /**
     * Holds the views of one inflated row. The required views are looked up once at construction,
     * and a layout without any of them throws there.
     */
    class ViewHolder(itemView : View) : BaseViewHolder<DirectMessage>(itemView)
    {
        val messageWrapperView : TAMessageWrapperView = itemView.findViewById(R.id.messageWrapperView)!!
        
        val messageTextTv : TAMovementMethodTextView = itemView.findViewById(R.id.message)!!
        val messageView : TAMessageView = itemView.findViewById(R.id.messageView)!!
        val timestampTv : TextView = itemView.findViewById(R.id.timestamp_container)!!
        
        val contentContainerLl : TALinearLayout = itemView.findViewById(R.id.contentContainerLl)!!
        
        val attachmentContainerFl : TAFrameLayout = itemView.findViewById(R.id.attachmentContainerFl)!!
        /**
         * These attachment views start null and stay null unless set after construction. bind and
         * the click setters skip any that are absent.
         */
        var attachmentPlayBtn : View? = null
        var attachmentPreviewIv : ImageView? = null
        var attachmentInfoTv : TextView? = null
        var attachmentTimestampTv : TextView? = null
        
        var infoView : MessageInfoView? = null
    
        
        /**
         * The link movement method is what lets the spans added by handleEntities respond to taps
         * in the text view.
         */
        init
        {
            messageTextTv?.run {
                movementMethod = TALinkMovementMethod.getInstance(context)
            }
        }
        
        
        /**
         * This holder can't be themed without knowing the message's direction, so the one-argument
         * form always throws. Use the two-argument form, as bind does.
         */
        override fun applyTheme(theme : Theme?)
        {
            throw UnsupportedOperationException("Use .applyTheme(Theme, boolean) instead.")
        }
        
        
        /**
         * Colours the bubble, the text and the timestamp with the sent or the received style. The
         * attachment views are not themed here.
         */
        fun applyTheme(theme : Theme?, isSentMessage : Boolean)
        {
            if(isSentMessage) {
                ThemingUtil.Message.sentMessage(messageWrapperView, theme)
                ThemingUtil.Message.sentMessageText(messageTextTv, theme)
                ThemingUtil.Message.sentMessageMeta(timestampTv, theme)
            } else {
                ThemingUtil.Message.receivedMessage(messageWrapperView, theme)
                ThemingUtil.Message.receivedMessageText(messageTextTv, theme)
                ThemingUtil.Message.receivedMessageMeta(timestampTv, theme)
            }
        }
        
    }
    
    
    companion object
    {
        
        @JvmStatic
        @LayoutRes
        val MAIN_LAYOUT_ID : Int = R.layout.message_item_layout
        
        // The largest creation-time gap, 60000, that still joins two messages from the same sender
        // into one thread. It is compared against the difference of creationTime values.
        @JvmStatic
        val MESSAGE_THREAD_TIME_DELTA : Int = 1 * 60 * 1000
        
        // Every view type sets bit 0b10000000 (128), and the low bits tell the kinds apart: 1 for
        // image, 2 for video, 4 for GIF and 0 for none.
        @JvmStatic
        val VIEW_TYPE_WITH_IMAGE_ATTACHMENT : Int = 0b10000000 or 1
        
        @JvmStatic
        val VIEW_TYPE_WITH_VIDEO_ATTACHMENT : Int = 0b10000000 or 2
        
        @JvmStatic
        val VIEW_TYPE_WITH_GIF_ATTACHMENT : Int = 0b10000000 or 4
        
        @JvmStatic
        val VIEW_TYPE : Int = 0b10000000 or 0
        
    }
    
}
