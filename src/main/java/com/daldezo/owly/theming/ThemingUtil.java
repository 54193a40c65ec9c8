/*
 * Maps the colors held in a Theme onto concrete Android views, with the setters grouped in nested
 * classes by UI part: main screen and toolbar, card items, dialogs, the drawer and messages. Every
 * method is static and keeps no state; it reads the needed component theme from the Theme it is
 * given and writes colors straight into the view. Two private helpers are shared: background()
 * sets a background color while respecting CardView, and selectionColors() builds two-entry
 * ColorStateLists for selected or checked states. Because colors are only written once, a view
 * must be passed through again to follow a different theme.
 */
package com.daldezo.owly.theming;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.daldezo.commonwidgets.widget.TAEmptyView;
import com.daldezo.commonwidgets.widget.TAMessageWrapperView;
import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.dialogs.ActionPickerDialog;
import com.daldezo.dialogs.BaseDialog;
import com.daldezo.dialogs.OptionsDialog;
import com.daldezo.owly.theming.components.CardItemTheme;
import com.daldezo.owly.theming.components.DialogTheme;
import com.daldezo.owly.theming.components.MessagesTheme;
import com.daldezo.owly.theming.components.ToolbarTheme;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.util.Utils;
import com.daldezo.powerfulfab.PowerfulFab;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import me.relex.circleindicator.CircleIndicator;

/**
 * Applies the colors of a {@link Theme} to views, grouped by the part of the UI they belong to.
 */
public final class ThemingUtil
{

    private ThemingUtil()
    {
    }

    /**
     * Tabs in the toolbar's colors: the selected tab in the primary text color, the others in the
     * meta color, with the accent indicator.
     */
    public static void apply(final TabLayout tabLayout, final Theme theme)
    {
        final ToolbarTheme toolbarTheme = theme.getToolbarTheme();
        // One list is reused for both the text and the icon tint, so each tab's label and icon
        // always match.
        final ColorStateList colors = selectionColors(android.R.attr.state_selected, toolbarTheme.getPrimaryTextColor(), toolbarTheme.getMetaColor());

        tabLayout.setBackgroundColor(toolbarTheme.getColor());
        tabLayout.setSelectedTabIndicatorColor(toolbarTheme.getTabIndicatorColor());
        tabLayout.setTabTextColors(colors);
        tabLayout.setTabIconTint(colors);
    }

    /**
     * The secondary progress is the accent passed through Utils.adjustColorAlpha with factor 0.4,
     * while the pointer and primary progress use the accent unchanged.
     */
    public static void apply(final AdvancedSeekBar seekBar, final Theme theme)
    {
        final int accentColor = theme.getGeneralTheme().getAccentColor();

        seekBar.setPointerColor(accentColor);
        seekBar.setPrimaryProgressColor(accentColor);
        seekBar.setSecondaryProgressColor(Utils.adjustColorAlpha(accentColor, 0.4f));
    }

    public static void colorDrawable(final ImageView imageView, final int color)
    {
        // This works on the drawable currently set, so it belongs after the image is assigned; a
        // drawable set later replaces the colored one.
        imageView.setImageDrawable(Utils.getColoredDrawable(imageView.getDrawable(), color));
    }

    private static void background(final View view, final int color)
    {
        // CardView draws its own rounded, elevated background, and setCardBackgroundColor keeps
        // that shape, whereas setBackgroundColor would replace the card's background drawable with
        // a flat color.
        if(view instanceof CardView) {
            ((CardView) view).setCardBackgroundColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    private static ColorStateList selectionColors(final int state, final int selectedColor, final int defaultColor)
    {
        // Android picks the first state set that matches, and the empty set matches every state,
        // so it has to come last. For state_checked, a checked box takes selectedColor and an
        // unchecked one falls through to defaultColor.
        return new ColorStateList(new int[][] { { state }, {} }, new int[] { selectedColor, defaultColor });
    }



    /**
     * Setters for the main screen, the toolbar and general controls, drawing on GeneralTheme,
     * ToolbarTheme, ActionButtonTheme and CardItemTheme.
     */
    public static final class Main
    {

        public static void contentContainer(final View view, final Theme theme)
        {
            background(view, theme.getGeneralTheme().getPrimaryContentContainerBackgroundColor());
        }

        public static void contentContainerText(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getGeneralTheme().getPrimaryContentContainerTextColor());
        }

        public static void emptyView(final TAEmptyView emptyView, final Theme theme)
        {
            final int color = theme.getCardItemTheme().getMetaTextColor();

            emptyView.setImageColor(color);
            emptyView.setTitleColor(color);
            emptyView.setDescriptionColor(color);
        }

        /**
         * A toolbar also gets its title and button icons in the toolbar's text color.
         */
        public static void toolbar(final View view, final Theme theme)
        {
            // The background goes through background(), so a toolbar that is a CardView keeps its
            // card shape.
            background(view, theme.getToolbarTheme().getColor());

            if(view instanceof TAToolbar) {
                ((TAToolbar) view).setContentTextColor(theme.getToolbarTheme().getPrimaryTextColor());
                ((TAToolbar) view).setButtonIconColor(theme.getToolbarTheme().getPrimaryTextColor());
            }
        }

        public static void toolbarText(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getToolbarTheme().getPrimaryTextColor());
            // The hint takes the meta color, the same one the toolbar uses for unselected tabs.
            textView.setHintTextColor(theme.getToolbarTheme().getMetaColor());
        }

        public static void toolbarMeta(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getToolbarTheme().getMetaColor());
        }

        public static void toolbarMeta(final ImageView imageView, final Theme theme)
        {
            // setColorFilter tints the whole image with the meta color.
            imageView.setColorFilter(theme.getToolbarTheme().getMetaColor());
        }

        public static void toolbarUsername(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getToolbarTheme().getUsernameColor());
        }

        public static void toolbarFullName(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getToolbarTheme().getFullNameColor());
        }

        /**
         * A plain view drawn on the toolbar (an icon placeholder, a bar), in the toolbar text color.
         */
        public static void toolbarView(final View view, final Theme theme)
        {
            background(view, theme.getToolbarTheme().getPrimaryTextColor());
        }

        public static void toolbarIndicator(final View view, final Theme theme)
        {
            background(view, theme.getToolbarTheme().getTabIndicatorColor());
        }

        public static void toolbarButton(final ImageView imageView, final Theme theme)
        {
            imageView.setColorFilter(theme.getToolbarTheme().getPrimaryTextColor());
        }

        public static void toolbarCheckBox(final AppCompatCheckBox checkBox, final Theme theme)
        {
            final ToolbarTheme toolbarTheme = theme.getToolbarTheme();

            checkBox.setTextColor(toolbarTheme.getPrimaryTextColor());
            // A checked box is tinted with the primary text color and an unchecked one with the
            // meta color, while the label always keeps the primary text color.
            CompoundButtonCompat.setButtonTintList(checkBox, selectionColors(android.R.attr.state_checked, toolbarTheme.getPrimaryTextColor(), toolbarTheme.getMetaColor()));
        }

        public static void toolbarProgressBar(final ProgressBar progressBar, final Theme theme)
        {
            Utils.setProgressBarColor(progressBar, theme.getToolbarTheme().getPrimaryTextColor());
        }

        public static void button(final Button button, final Theme theme)
        {
            // ViewCompat applies the tint on older API levels too. The text uses the toolbar's
            // actionButtonTextColor, which Themes sets to the primary color so the label shows
            // against the accent background.
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(theme.getGeneralTheme().getAccentColor()));
            button.setTextColor(theme.getToolbarTheme().getActionButtonTextColor());
        }

        public static void actionButton(final FloatingActionButton button, final Theme theme)
        {
            button.setBackgroundTintList(ColorStateList.valueOf(theme.getActionButtonTheme().getReleasedStateBackgroundColor()));
            // The ripple shows the pressed-state color on touch, and setColorFilter tints the icon
            // with the content color.
            button.setRippleColor(theme.getActionButtonTheme().getPressedStateBackgroundColor());
            button.setColorFilter(theme.getActionButtonTheme().getContentColor());
        }

        public static void actionButton(final PowerfulFab fab, final Theme theme)
        {
            // Only the main button of the PowerfulFab is themed here.
            actionButton(fab.getMainButton(), theme);
        }

        public static void circleIndicator(final CircleIndicator indicator, final Theme theme)
        {
            // Passes the general accent and the card meta color to the indicator.
            indicator.tintIndicator(theme.getGeneralTheme().getAccentColor(), theme.getCardItemTheme().getMetaTextColor());
        }

    }



    /**
     * Setters for items shown on cards, all drawn from CardItemTheme except the tweet link color.
     */
    public static final class CardItem
    {

        public static void card(final View view, final Theme theme)
        {
            background(view, theme.getCardItemTheme().getReleasedStateColor());
        }

        public static void divider(final View view, final Theme theme)
        {
            background(view, theme.getCardItemTheme().getDividerColor());
        }

        public static void primary(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getCardItemTheme().getPrimaryTextColor());
        }

        public static void username(final TextView textView, final Theme theme)
        {
            // Usernames share the primary text color, while full names use the meta color.
            textView.setTextColor(theme.getCardItemTheme().getPrimaryTextColor());
        }

        public static void fullName(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getCardItemTheme().getMetaTextColor());
        }

        public static void meta(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getCardItemTheme().getMetaTextColor());
        }

        public static void meta(final ImageView imageView, final Theme theme)
        {
            imageView.setColorFilter(theme.getCardItemTheme().getMetaTextColor());
        }

        public static void tweetText(final TextView textView, final Theme theme)
        {
            final CardItemTheme cardItemTheme = theme.getCardItemTheme();

            textView.setTextColor(cardItemTheme.getPrimaryTextColor());
            // Links take the general accent rather than a card color, so tweet links match the
            // accent used across the app.
            textView.setLinkTextColor(theme.getGeneralTheme().getAccentColor());
        }

    }



    /**
     * Setters for dialogs, all drawn from DialogTheme.
     */
    public static final class Dialog
    {

        /**
         * The title and message share the text color, and the buttons take the dialog accent. Both
         * dialog types below call this first, then add their item colors.
         */
        public static void dialog(final BaseDialog dialog, final Theme theme)
        {
            final DialogTheme dialogTheme = theme.getDialogTheme();

            dialog.setBackgroundColor(dialogTheme.getBackgroundColor());
            dialog.setTitleColor(dialogTheme.getTextColor());
            dialog.setMessageColor(dialogTheme.getTextColor());
            dialog.setButtonsColor(dialogTheme.getAccentColor());
        }

        public static void actionPickerDialog(final ActionPickerDialog dialog, final Theme theme)
        {
            dialog(dialog, theme);
            dialog.setItemTextColor(theme.getDialogTheme().getTextColor());
        }

        public static void optionsDialog(final OptionsDialog dialog, final Theme theme)
        {
            dialog(dialog, theme);
            dialog.setItemTextColor(theme.getDialogTheme().getTextColor());
            dialog.setItemIconColor(theme.getDialogTheme().getIconColor());
        }

        /**
         * This takes a DialogTheme directly rather than a whole Theme, so a caller already holding
         * the component need not pass the Theme.
         */
        public static void actionItem(final TextView textView, final DialogTheme dialogTheme)
        {
            textView.setTextColor(dialogTheme.getTextColor());
        }

        public static void itemTitle(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getDialogTheme().getTextColor());
        }

    }



    public static final class Drawer
    {

        public static void divider(final View view, final Theme theme)
        {
            background(view, theme.getDrawerTheme().getDividerColor());
        }

    }



    /**
     * Setters for chat bubbles, message text and date separators, all drawn from MessagesTheme.
     * Sent and received messages each get their own released, pressed, text, link and meta colors.
     */
    public static final class Message
    {

        public static void sentMessage(final TAMessageWrapperView view, final Theme theme)
        {
            view.setReleasedStateColor(theme.getMessagesTheme().getSentMessageReleasedStateBackgroundColor());
            view.setPressedStateColor(theme.getMessagesTheme().getSentMessagePressedStateBackgroundColor());
        }

        public static void sentMessageText(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getMessagesTheme().getSentMessagePrimaryTextColor());
            // Link text uses the sent-message entity color, which is kept separate from the link
            // colors of tweets and received messages.
            textView.setLinkTextColor(theme.getMessagesTheme().getSentMessageEntityTextColor());
        }

        public static void sentMessageMeta(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getMessagesTheme().getSentMessageMetaTextColor());
        }

        public static void receivedMessage(final TAMessageWrapperView view, final Theme theme)
        {
            view.setReleasedStateColor(theme.getMessagesTheme().getReceivedMessageReleasedStateBackgroundColor());
            // In the built-in themes, the pressed received bubble is the meta color with alpha
            // factor 0.3, unlike the sent bubble, which uses the darkened accent.
            view.setPressedStateColor(theme.getMessagesTheme().getReceivedMessagePressedStateBackgroundColor());
        }

        public static void receivedMessageText(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getMessagesTheme().getReceivedMessagePrimaryTextColor());
            textView.setLinkTextColor(theme.getMessagesTheme().getReceivedMessageEntityTextColor());
        }

        public static void receivedMessageMeta(final TextView textView, final Theme theme)
        {
            textView.setTextColor(theme.getMessagesTheme().getReceivedMessageMetaTextColor());
        }

        public static void dateItem(final TextView textView, final Theme theme)
        {
            final MessagesTheme messagesTheme = theme.getMessagesTheme();

            // A TextView is not a CardView, so background() calls setBackgroundColor on the label
            // itself.
            background(textView, messagesTheme.getDateItemBackgroundColor());
            textView.setTextColor(messagesTheme.getDateItemTextColor());
        }

    }

}
