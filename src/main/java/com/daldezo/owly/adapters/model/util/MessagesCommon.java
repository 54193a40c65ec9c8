package com.daldezo.owly.adapters.model.util;

import android.view.LayoutInflater;
import android.view.View;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.MessageItem;
import com.daldezo.owly.adapters.resources.MessageResources;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Size;
import com.daldezo.owly.ui.util.MediaCommon;
import com.daldezo.owly.util.Utils;

/**
 * Shared logic of the message bubbles: the attachment (a photo, video or GIF preview with its
 * play button, label, time and upload progress) of a message.
 */
public final class MessagesCommon
{

    private MessagesCommon() {}


    /**
     * Gives a holder made for a message with media its attachment views.
     */
    public static void populateMessageAttachmentHolder(final MessageItem item, final MessageItem.ViewHolder viewHolder, final LayoutInflater inflater)
    {
        if(item.getLayout() == MessageItem.getVIEW_TYPE())
        {
            return;
        }

        final View attachmentView = inflater.inflate(R.layout.message_attachment_layout, viewHolder.getAttachmentContainerFl(), false);

        viewHolder.setAttachmentPreviewIv(attachmentView.findViewById(R.id.previewIv));
        viewHolder.setAttachmentPlayBtn(attachmentView.findViewById(R.id.playBtnIv));
        viewHolder.setAttachmentInfoTv(attachmentView.findViewById(R.id.infoTv));
        viewHolder.setAttachmentTimestampTv(attachmentView.findViewById(R.id.timestampTv));
        viewHolder.setInfoView(attachmentView.findViewById(R.id.infoView));

        viewHolder.getAttachmentContainerFl().addView(attachmentView);
    }


    /**
     * Loads the media's picture as wide as an attachment may be, at the media's aspect ratio (from
     * half as high to as high as wide).
     */
    public static void handleMessageAttachments(final Media media, final MessageItem.ViewHolder viewHolder, final MessageResources resources)
    {
        if(viewHolder.getAttachmentPreviewIv() == null)
        {
            return;
        }

        final int width = (int) resources.getItemWithAttachmentMaxWidth();
        final Size original = media.getSize(Media.SIZE_LARGE);
        final int height = ((original != null) && (original.getWidth() > 0))
                                ? Math.max(width / 2, Math.min(width, width * original.getHeight() / original.getWidth()))
                                : width;

        Utils.setLayoutHeight(viewHolder.getAttachmentPreviewIv(), height);
        viewHolder.getAttachmentPreviewIv().setBackgroundColor(resources.getAppSettings().getTheme().getCardItemTheme().getAttachmentPlaceholderColor());
        MediaCommon.loadImageMedia(viewHolder.getAttachmentPreviewIv(), media, new Size(width, height), null);
    }

}
