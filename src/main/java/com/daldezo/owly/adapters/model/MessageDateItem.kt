package com.daldezo.owly.adapters.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daldezo.adapster.Adapter
import com.daldezo.adapster.markers.ItemResources
import com.daldezo.adapster.model.BaseItem
import com.daldezo.adapster.model.Item
import com.daldezo.owly.R
import com.daldezo.owly.adapters.model.util.BaseViewHolder
import com.daldezo.owly.adapters.resources.MessageResources
import com.daldezo.owly.model.MessageDate
import com.daldezo.owly.theming.Theme
import com.daldezo.owly.theming.ThemingUtil
import com.daldezo.owly.util.TimeFormatter
import com.daldezo.owly.util.Utils

/**
 * Separator row that shows the date of the messages after it.
 */
class MessageDateItem( itemModel : MessageDate ) : BaseItem< MessageDate, MessageDateItem.ViewHolder, MessageResources >( itemModel )
{

    companion object
    {
        @JvmStatic val MAIN_LAYOUT_ID = R.layout.message_date_item_layout
        @JvmStatic val VIEW_TYPE = 256
    }


    /**
     * Returns VIEW_TYPE, not a layout id. init inflates MAIN_LAYOUT_ID independently of this
     * value.
     */
    override fun getLayout() : Int
    {
        return ( VIEW_TYPE )
    }

    override fun init( adapter : Adapter< out Item< RecyclerView.ViewHolder, ItemResources > >?, parent : ViewGroup, inflater : LayoutInflater, resources : MessageResources? ) : ViewHolder
    {
        // Resources must be non-null; the theme is applied only here, once per holder.
        val viewHolder = ViewHolder( inflater.inflate( MAIN_LAYOUT_ID, parent, false ) )

        viewHolder.applyTheme( resources!!.appSettings.theme )

        return ( viewHolder )
    }

    override fun bind( adapter : Adapter< out Item< RecyclerView.ViewHolder, ItemResources > >?, viewHolder : ViewHolder, resources : MessageResources? )
    {
        super.bind( adapter, viewHolder, resources )

        // Without an adapter or resources the date is not set, so a recycled row keeps its old
        // text.
        adapter ?: return
        resources ?: return

        // Formatted in the locale taken from the row's context.
        viewHolder.dateTv.text = TimeFormatter.init( Utils.getLocale( viewHolder.itemView.context ) ).formatMessageDate( itemModel.timeInMillis )
    }


    class ViewHolder( itemView : View ) : BaseViewHolder< MessageDate >( itemView )
    {

        val dateTv = itemView.findViewById< TextView >( R.id.dateTv )!!

        override fun applyTheme( theme : Theme? )
        {
            ThemingUtil.Message.dateItem( dateTv, theme )
        }

    }

}
