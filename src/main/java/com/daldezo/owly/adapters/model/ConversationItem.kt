package com.daldezo.owly.adapters.model

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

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
import com.daldezo.commonwidgets.widget.TAIndicatedWrapper
import com.daldezo.owly.OwlyApplication
import com.daldezo.owly.R
import com.daldezo.owly.adapters.markers.CanPreloadData
import com.daldezo.owly.adapters.model.util.BaseViewHolder
import com.daldezo.owly.adapters.resources.CommonResources
import com.daldezo.owly.adapters.resources.ConversationsResources
import com.daldezo.owly.api.model.User
import com.daldezo.owly.imageloading.ImageLoadingUtil
import com.daldezo.owly.imageloading.profileimage.Config
import com.daldezo.owly.model.Conversation
import com.daldezo.owly.theming.Theme
import com.daldezo.owly.theming.ThemingUtil
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.ui.widget.MarkableImageView
import com.daldezo.owly.util.TimeFormatter
import com.daldezo.owly.util.Utils
import com.daldezo.owly.util.ViewUtils

/**
 * Row for one conversation in the list. The conversation id is its track key, and compareTo orders
 * rows newest first.
 */
class ConversationItem( itemModel : Conversation ) : BaseItem< Conversation, ConversationItem.ViewHolder, ConversationsResources >( itemModel ),
                                                     Trackable< Long >,
                                                     CanPreloadData< ConversationsResources >,
                                                     Comparable< ConversationItem >
{

    companion object
    {
        @JvmStatic val MAIN_LAYOUT_ID = R.layout.conversation_item_layout
    }


    /**
     * Identity follows the conversation id, so an updated Conversation with the same id counts as
     * the same row.
     */
    override fun getTrackKey() : Long
    {
        return ( itemModel.id )
    }

    override fun getLayout() : Int
    {
        return ( MAIN_LAYOUT_ID )
    }

    /**
     * Resources must be non-null here. The theme is applied once when the holder is created, not
     * again on each bind.
     */
    override fun init( adapter : Adapter< out Item< RecyclerView.ViewHolder, ItemResources > >?, parent : ViewGroup, inflater : LayoutInflater, resources : ConversationsResources? ) : ViewHolder
    {
        val viewHolder = ViewHolder( inflater.inflate( MAIN_LAYOUT_ID, parent, false ) )

        viewHolder.applyTheme( resources!!.appSettings.theme )

        return ( viewHolder )
    }

    override fun bind( adapter : Adapter< out Item< RecyclerView.ViewHolder, ItemResources > >?, viewHolder : ViewHolder, resources : ConversationsResources? )
    {
        super.bind( adapter, viewHolder, resources )

        // With null resources, nothing past super.bind runs, so a recycled row keeps the values
        // from its last bind.
        resources?.let { resources ->
            with( viewHolder ) {
                val context = itemView.context
                val theme = resources.appSettings.theme
                val isCreator = Utils.isCreator( itemModel.recipient )
                val isRecipientVerified = itemModel.recipient?.isVerified ?: false
                // With no signed-in user, this compares messageSenderId against null.
                val isSentByMe = ( itemModel.messageSenderId == resources.signedInUser?.id )

                // profile image
                loadProfileImage( profileImgIv, itemModel.recipient, resources )

                // full name
                fullNameTv?.let {
                    it.text = itemModel.recipient?.fullName
                }

                // verified / creator icon
                verifiedIconIv?.let {
                    // Verified takes precedence: a recipient who is both verified and a creator
                    // gets the verified icon.
                    if ( isCreator || isRecipientVerified ) {
                        it.setImageDrawable( if ( isRecipientVerified ) CommonResources.getVerifiedIcon( context, theme ) else CommonResources.getCreatorIcon( context, theme ) )

                        ViewUtils.makeVisible( it )
                    } else {
                        ViewUtils.makeGone( it )
                    }
                }

                // message text
                messageTextTv?.let {
                    it.text = itemModel.getMessageTextSummary( context, isSentByMe )
                }

                // message timestamp
                timestampTv?.let {
                    it.text = TimeFormatter.init( Utils.getLocale( context ) ).formatConversationTime( context, itemModel.creationTime )
                }

                // is unread indicator
                indicatorView?.let {
                    // The indicator is shown only while the conversation is unread.
                    it.visibility = if ( itemModel.isRead ) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Default profile images are skipped because the row draws a letter mark for them
     * instead. The payload is unused. The application context is used, so no view is needed.
     */
    override fun preloadData( payload : ConversationsResources? )
    {
        itemModel.recipient?.let {
            if ( !it.isDefaultProfileImage() )
            {
                UsersCommon.preloadMediumProfilePicture( OwlyApplication.getInstance().applicationContext, it )
            }
        }
    }

    /**
     * Descending by creationTime. For example, 200 vs 100 gives -1, so the 200 row comes first.
     * Equal times give 0.
     */
    override fun compareTo( other : ConversationItem ) : Int
    {
        return ( if ( this.itemModel.creationTime > other.itemModel.creationTime ) -1 else if ( this.itemModel.creationTime < other.itemModel.creationTime ) 1 else 0 )
    }

    /**
     * If resources or user is null, the image view is left untouched.
     */
    private fun loadProfileImage( imageView : MarkableImageView, user : User?, resources : ConversationsResources? )
    {
        resources?.let {
            user?.let { user ->
                val theme = it.appSettings.theme
                val accentColor = theme.generalTheme.accentColor
                val profilePictureMarkColor = theme.generalTheme.profilePictureMarkColor
                val profilePictureSize = it.profilePicSize
                val profilePictureMarkSize = it.profilePicMarkSize

                // The remote picture is used only when it is not the default and a medium URL
                // exists. Otherwise a letter mark is drawn in the accent colour.
                if ( !user.isDefaultProfileImage && !TextUtils.isEmpty( user.profileImage.mediumUrl ) )
                {
                    // Every background is transparent, so only the loaded picture shows.
                    val config = Config.Builder( profilePictureSize, profilePictureSize )
                            .accentColor( Color.TRANSPARENT )
                            .innerBackgroundColor( Color.TRANSPARENT )
                            .outerBackgroundColor( Color.TRANSPARENT )
                            .cacheKey( "profile_image_medium" )
                            .animate( true )
                            .build()

                    ImageLoadingUtil.loadProfileImage( imageView, config, user.profileImage.mediumUrl )
                } else {
                    // drawing the default profile image based on the theme
                    imageView
                            .setImageDrawable( null )

                    imageView.setInnerBackgroundColor( accentColor )
                    imageView.setOuterBackgroundColor( accentColor )
                    imageView.setTextColor( profilePictureMarkColor )
                    imageView.setTextSize( profilePictureMarkSize )
                    // Uses the first character of the username, upper-cased, e.g. "owly" gives
                    // "O". An empty username throws here.
                    imageView.setMark( user.username[ 0 ].toString().uppercase() )
                }
            }
        }
    }


    /**
     * The listener covers the whole row. A null listener is passed through as is.
     */
    fun setOnItemClickListener( viewHolder : ViewHolder, onItemClickListener : OnItemClickListener< ConversationItem >? )
    {
        viewHolder.itemView.setOnClickListener( ItemClickListener( this, 0, onItemClickListener ) )
    }

    fun setOnItemLongClickListener( viewHolder : ViewHolder, onItemLongClickListener : OnItemLongClickListener< ConversationItem >? )
    {
        viewHolder.itemView.setOnLongClickListener( ItemLongClickListener( this, 0, onItemLongClickListener ) )
    }


    class ViewHolder( itemView : View ) : BaseViewHolder< Conversation >( itemView )
    {

        val dividerView = itemView.findViewById< View >( R.id.divider )

        val profileImgIv = itemView.findViewById< MarkableImageView >( R.id.profileImgIv )!!

        val verifiedIconIv = itemView.findViewById< ImageView >( R.id.verifiedIconIv )

        val fullNameTv = itemView.findViewById< TextView >( R.id.fullNameTv )

        val messageTextTv = itemView.findViewById< TextView >( R.id.messageTextTv )

        val timestampTv = itemView.findViewById< TextView >( R.id.timestampTv )

        val indicatorView = itemView.findViewById< TAIndicatedWrapper >( R.id.indicatorView )!!


        init
        {
            profileImgIv.setDrawBackground( true )
            profileImgIv.setBackgroundShape( MarkableImageView.SHAPE_CIRCLE )

            indicatorView.setIndicatorGravity( Gravity.CENTER )
        }

        /**
         * The theme must be non-null despite the nullable type; it is dereferenced below.
         */
        override fun applyTheme( theme : Theme? )
        {
            ThemingUtil.CardItem.username( fullNameTv, theme )
            ThemingUtil.CardItem.tweetText( messageTextTv, theme )
            ThemingUtil.CardItem.meta( timestampTv, theme )

            ThemingUtil.CardItem.divider( dividerView, theme )

            indicatorView.setIndicatorColor( theme!!.generalTheme.accentColor )
        }

    }

}
