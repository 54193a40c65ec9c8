/*
 * Dialog that shows a user's profile picture above themed content text, and it can only be built
 * through init, which rejects a null context, theme or user. The content view is inflated and
 * themed in a, which also copies any text already stored by setContentText into the text view. The
 * picture is fetched only after the dialog is shown, through a task posted to the image view. Text
 * may be set before or after the view exists, because it is kept in a field and applied to
 * whichever side is present.
 */
package com.daldezo.owly.ui.widget.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daldezo.dialogs.BaseDialog;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.Preconditions;

public final class UserConfirmationDialog extends BaseDialog {


    public static final String TAG = "UserConfirmationDialog";


    private MarkableImageView mProfilePictureIv;
    private TextView mContentTextTv;

    /**
     * Kept so that text set before a builds the view is still applied there; setContentText writes
     * both this field and the live view.
     */
    private CharSequence mContentText;

    private Theme mTheme;
    private User mUser;

    private UserConfirmationDialog(final Context context, final Theme theme, final User user) {
        super(context);

        this.mUser = user;
        this.mTheme = theme;
    }

    public static UserConfirmationDialog init(@NonNull final Context context, @NonNull final Theme theme, @NonNull final User user) {
        Preconditions.nonNull(context);
        Preconditions.nonNull(theme);
        Preconditions.nonNull(user);

        return new UserConfirmationDialog(context, theme, user);
    }

    /**
     * Returns early while the view has not been inflated; otherwise it loads the profile image's
     * original-size URL using the dialog's picture size and padding dimensions.
     */
    private void loadProfilePicture() {
        if(mProfilePictureIv == null) {
            return;
        }

        UsersCommon.loadProfilePicture(
            mProfilePictureIv,
            mTheme,
            mUser,
            mUser.getProfileImage().getOriginalUrl(),
            getContext().getResources().getDimensionPixelSize(R.dimen.user_confirmation_dialog_profile_picture_size),
            getContext().getResources().getDimensionPixelSize(R.dimen.user_confirmation_dialog_profile_picture_padding),
            mProfilePictureIv.getTextSize(),
            "profile_image_large",
            false
        );
    }

    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        // Inflated with a null parent and not attached, so the returned view is handed back for
        // the dialog to place.
        final View contentView = inflater.inflate(R.layout.user_confirmation_dialog_layout, null, false);
        final Theme theme = mTheme;

        ThemingUtil.Dialog.dialog(this, theme);

        mProfilePictureIv = contentView.findViewById(R.id.profileImgIv);
        mProfilePictureIv.setDrawBackground(true);
        mProfilePictureIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfilePictureIv.setInnerBackgroundColor(theme.getGeneralTheme().getAccentColor());
        mProfilePictureIv.setOuterBackgroundColor(theme.getGeneralTheme().getAccentColor());
        mProfilePictureIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        mProfilePictureIv.setTextSize((int) context.getResources().getDimension(R.dimen.user_confirmation_dialog_profile_picture_mark_size));

        mContentTextTv = contentView.findViewById(R.id.contentTextTv);
        mContentTextTv.setTextColor(theme.getDialogTheme().getTextColor());
        mContentTextTv.setText(mContentText);

        return contentView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // View.post queues the load on the UI message queue, so it runs after this callback
        // returns rather than inside it.
        mProfilePictureIv.post(new Runnable() {
            @Override
            public void run() {
                loadProfilePicture();
            }
        });
    }

    public void setContentText(final CharSequence contentText) {
        mContentText = contentText;
        if(mContentTextTv != null) {
            mContentTextTv.setText(mContentText);
        }
    }

    /**
     * Wraps the string so that both overloads store and display a CharSequence through the same
     * path.
     */
    public void setContentText(final String contentText) {
        setContentText(new SpannableString(contentText));
    }
}
