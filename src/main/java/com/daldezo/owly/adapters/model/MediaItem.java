/*
 * Shows one media file as a gallery tile, loading its thumbnail with Glide, with a video mark and
 * a selection check. The item does not keep its selection state. bind asks the shared
 * MediaResources for the current set of picked media, so a pick or unpick shows once the tile is
 * bound again.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daldezo.adapster.Adapter;
import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.MediaResources;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.util.Utils;

/**
 * A gallery tile of a media file: its thumbnail, a mark for a video, and a check while it is
 * picked. Tracked by the media id.
 */
public class MediaItem extends BaseGalleryItem<Media, MediaItem.ViewHolder, MediaResources> {


    public static final int MAIN_LAYOUT_ID = R.layout.media_item_layout;


    public MediaItem(final Media media) {
        super(media);
    }


    @Override
    public MediaItem.ViewHolder init(@Nullable final Adapter adapter, @NonNull final ViewGroup parent, @NonNull final LayoutInflater layoutInflater, @Nullable final MediaResources resources) {
        final View root = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final MediaItem.ViewHolder viewHolder = new MediaItem.ViewHolder(root);

        Utils.setSelectableForegroundDrawable(viewHolder.itemView);

        viewHolder.mThumbnailIv = root.findViewById(R.id.thumbnailIv);
        viewHolder.mVideoIndicatorIv = root.findViewById(R.id.videoIndicatorIv);
        viewHolder.mSelectionIndicatorIv = root.findViewById(R.id.indicatorIv);
        // Called after the three image views are found, since applyTheme tints the selection
        // indicator.
        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }

    @Override
    public void bind(@Nullable final Adapter adapter, @NonNull final MediaItem.ViewHolder viewHolder, @Nullable final MediaResources resources) {
        super.bind(adapter, viewHolder, resources);

        final Media media = getItemModel();

        // Glide replaces any earlier request on the same view, so a recycled tile does not end up
        // showing the previous file's thumbnail; centerCrop fills the view by cropping, and the
        // disk cache strategy comes from Constants, so every gallery load shares it.
        Glide.with(viewHolder.mThumbnailIv)
             .load(media.getPath())
             .apply(new RequestOptions()
                        .placeholder(R.drawable.gallery_media_item_background)
                        .centerCrop()
                        .diskCacheStrategy(Constants.GALLERY_CACHE_STRATEGY))
             .transition(DrawableTransitionOptions.withCrossFade())
             .into(viewHolder.mThumbnailIv);

        // Any type other than the video constant hides the mark, and both branches run on each
        // bind because holders are reused.
        viewHolder.mVideoIndicatorIv.setVisibility((media.getType() == Media.TYPE_VIDEO) ? View.VISIBLE : View.GONE);
        viewHolder.mSelectionIndicatorIv.setVisibility(resources.getSelectedMedia().contains(media) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayout() {
        return MAIN_LAYOUT_ID;
    }

    @Override
    public Long getTrackKey() {
        return getItemModel().getId();
    }


    public static class ViewHolder extends BaseViewHolder<Media> {


        public ImageView mThumbnailIv;
        public ImageView mVideoIndicatorIv;
        public ImageView mSelectionIndicatorIv;


        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
        }


        /**
         * Only the selection check is themed, tinted with the accent color; the thumbnail and the
         * video mark keep their own colors.
         */
        @Override
        public void applyTheme(final Theme theme) {
            mSelectionIndicatorIv.setColorFilter(theme.getGeneralTheme().getAccentColor());
        }

    }


}
