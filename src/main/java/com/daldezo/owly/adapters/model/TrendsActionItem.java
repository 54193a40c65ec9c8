/*
 * Drives the footer action button of the trends configuration list. init inflates the footer,
 * gives the button a theme-based background and the first icon drawable, and bind switches the
 * icon to match the TrendsAction model's state. bind reads the model's animate flag, passes it to
 * setButtonState, then clears it, so the icon swap animates only on the first bind after the flag
 * is set.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Footer;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.TrendsConfigurationResources;
import com.daldezo.owly.model.TrendsAction;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.animations.components.Animation;
import com.daldezo.owly.util.Utils;

public class TrendsActionItem extends BaseItem<TrendsAction, TrendsActionItem.ViewHolder, TrendsConfigurationResources> implements Footer<TrendsActionItem.ViewHolder>
{
    public static final int VIEW_TYPE = 64;
    public static final int MAIN_LAYOUT_ID = R.layout.trends_configuration_activity_footer_view_layout;


    public TrendsActionItem(final TrendsAction model)
    {
        super(model);
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final TrendsConfigurationResources resources)
    {
        super.bind(adapter, holder, resources);

        setButtonState(holder, getItemModel().getState(), getItemModel().getAnimator(), getItemModel().shouldAnimate(), resources);
        // Clearing the flag after use keeps a later rebind of the same model, such as when the
        // footer scrolls back into view, from replaying the scale animation.
        getItemModel().setAnimate(false);
    }

    @Override
    public int getLayout()
    {
        // Returns VIEW_TYPE, not a layout id; init always inflates MAIN_LAYOUT_ID.
        return VIEW_TYPE;
    }

    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final TrendsConfigurationResources resources)
    {
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mActionBtnFl = itemView.findViewById(R.id.actionButtonFl);
        Utils.setBackgroundDrawable(viewHolder.mActionBtnFl, Utils.getTrendsActionButtonBackgroundDrawable(layoutInflater.getContext(), resources.getAppSettings().getTheme()));

        viewHolder.mActionBtnIconIv = itemView.findViewById(R.id.actionButtonIconIv);
        // Starts on drawable 0, the non-deletion icon, until bind calls setButtonState with the
        // model's state.
        viewHolder.mActionBtnIconIv.setImageDrawable(resources.getTrendsActionButtonDrawables()[0]);

        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }

    @Override
    public void setOnItemClickListener(final ViewHolder holder, final OnItemClickListener<Footer<ViewHolder>> listener)
    {
        // The adapter position is read once, when the listener is set, and handed to the
        // ItemClickListener; later moves of the footer do not update it.
        holder.mActionBtnFl.setOnClickListener(new ItemClickListener<>(this, holder.getAdapterPosition(), listener));
    }

    public void setButtonState(final ViewHolder holder, final int state, final ViewAnimator animator, final boolean animate, final TrendsConfigurationResources resources)
    {
        // The deletion state selects drawable 1, every other state drawable 0, so the drawables
        // array needs at least two entries.
        final int index = (state == TrendsAction.STATE_DELETION) ? 1 : 0;

        if(animate) {
            // On the animated path the icon shrinks over 100 ms, and only when that animation ends
            // is the drawable swapped and scaled back up over another 100 ms. The swap also runs
            // when the shrink is cancelled, because isCancelled is not checked.
            animator.scaleDown(holder.mActionBtnIconIv, 100L, new Animation.Listener()
            {
                @Override
                public void onAnimationEnded(final boolean isCancelled)
                {
                    holder.mActionBtnIconIv.setImageDrawable(resources.getTrendsActionButtonDrawables()[index]);
                    animator.scaleUp(holder.mActionBtnIconIv, 100L);
                }

            });
        } else {
            // Resetting scale to 1 undoes any scale left by an interrupted animation on a reused
            // holder, so the icon shows at full size.
            holder.mActionBtnIconIv.setScaleX(1f);
            holder.mActionBtnIconIv.setScaleY(1f);
            holder.mActionBtnIconIv.setImageDrawable(resources.getTrendsActionButtonDrawables()[index]);
        }
    }



    public static class ViewHolder extends BaseViewHolder<TrendsAction>
    {
        public FrameLayout mActionBtnFl;
        public ImageView mActionBtnIconIv;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {

        }

    }

}
