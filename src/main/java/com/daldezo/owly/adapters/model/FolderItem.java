/*
 * Shows one gallery folder as a tile with a cropped thumbnail, the folder name, an optional image
 * count and an indicator that depends on the selected media. init inflates the tile, adds a
 * selectable foreground and tints the indicator icon once. bind calls the base bind, loads the
 * thumbnail through Glide and then calls bindMetaBar for the text and indicator. bindMetaBar is
 * public and reads only the model and the selected media, so it can refresh those parts without
 * reloading the image. Items are tracked by the folder id.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.MediaResources;
import com.daldezo.owly.model.Folder;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.GalleryCommon;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class FolderItem extends BaseGalleryItem<Folder, FolderItem.ViewHolder, MediaResources>
                        implements Trackable<Long> {


    public static final int MAIN_LAYOUT_ID = R.layout.folder_item_layout;


    public FolderItem(final Folder folder) {
        super(folder);
    }


    @Override
    public FolderItem.ViewHolder init(@Nullable final Adapter adapter, @NonNull final ViewGroup parent, @NonNull final LayoutInflater layoutInflater, @Nullable final MediaResources resources) {
        final View root = layoutInflater.inflate(R.layout.folder_item_layout, parent, false);

        final FolderItem.ViewHolder viewHolder = new FolderItem.ViewHolder(root);

        Utils.setSelectableForegroundDrawable(viewHolder.itemView);

        viewHolder.mThumbnailIv = root.findViewById(R.id.thumbnailIv);
        viewHolder.mNameTv = root.findViewById(R.id.nameTv);
        viewHolder.mCountTv = root.findViewById(R.id.countTv);
        viewHolder.mIndicatorIv = root.findViewById(R.id.indicatorIv);
        // Tints the drawable the layout already put on the indicator with the gallery indicator
        // colour and sets the result back on the view.
        viewHolder.mIndicatorIv.setImageDrawable(
                Utils.getColoredDrawable(viewHolder.mIndicatorIv.getDrawable(),
                ContextCompat.getColor(viewHolder.mIndicatorIv.getContext(), R.color.gallery_folder_indicator_color))
        );

        return viewHolder;
    }

    @Override
    public void bind(@Nullable final Adapter adapter, @NonNull final FolderItem.ViewHolder viewHolder, @Nullable final MediaResources resources) {
        // Here the base bind runs first, before the thumbnail and the meta bar are filled.
        super.bind(adapter, viewHolder, resources);

        final Folder folder = getItemModel();

        // The placeholder shows while loading, and center-crop fills the tile. Disk caching
        // follows the shared gallery strategy, and the memory cache stays in use.
        final RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.gallery_media_item_background)
                                        .centerCrop()
                                        .diskCacheStrategy(Constants.GALLERY_CACHE_STRATEGY)
                                        .skipMemoryCache(false);

        // Glide is scoped to the image view, and loading into the same view again replaces the
        // earlier request for it.
        Glide.with(viewHolder.mThumbnailIv)
             .load(folder.getThumbnail().getPath())
             .apply(options)
             .transition(DrawableTransitionOptions.withCrossFade())
             .into(viewHolder.mThumbnailIv);

        bindMetaBar(viewHolder, resources);
    }

    public void bindMetaBar(@NonNull final FolderItem.ViewHolder viewHolder, @Nullable final MediaResources resources) {
        final Folder folder = getItemModel();

        viewHolder.mNameTv.setText(folder.getName());
        // The indicator is shown only when GalleryCommon.containsAtLeastOne reports true for this
        // folder and the selected media, so resources must be non-null here.
        viewHolder.mIndicatorIv.setVisibility(GalleryCommon.containsAtLeastOne(folder, resources.getSelectedMedia()) ? View.VISIBLE : View.GONE);

        // The count appears only when the folder has one; an image count of 12 is shown as "12",
        // and a folder without a count hides the view.
        if(folder.hasImageCount()) {
            viewHolder.mCountTv.setText(String.valueOf(folder.getImageCount()));
            ViewUtils.makeVisible(viewHolder.mCountTv);
        } else {
            ViewUtils.makeGone(viewHolder.mCountTv);
        }
    }

    @Override
    public int getLayout() {
        return MAIN_LAYOUT_ID;
    }

    @Override
    public Long getTrackKey() {
        return getItemModel().getId();
    }


    /**
     * init assigns these public fields. This holder takes no theme colours, so applyTheme is
     * empty.
     */
    public static class ViewHolder extends BaseViewHolder<Folder> {


        public ImageView mThumbnailIv;

        public TextView mNameTv;
        public TextView mCountTv;

        public ImageView mIndicatorIv;


        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
        }


        @Override
        public void applyTheme(Theme theme)    {
            // nothing happens
        }

    }


}
