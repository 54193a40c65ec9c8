/*
 * Defines the two sides of the template customization screen. View is what the presenter calls: it
 * reads the author, the config container and the page positions from it, fills it with one page
 * per template, toggles and fills the setting controls, and opens pickers, dialogs and other
 * activities through it. ActionListener is what the screen calls on page switches, seek bar moves,
 * setting clicks, picker results, activity results, Done and back presses. The pages and the
 * configs live on the view's side, so the presenter looks up the current page and its config
 * through View on every call.
 */
package com.daldezo.owly.ui.templatecustomization;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.ui.widget.TemplateSelectionItemView;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateType;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfigContainer;

/**
 * The contract between the {@link TemplateCustomizationActivity} and its presenter.
 */
public interface TemplateCustomizationActivityContract {

    interface View {

        /**
         * The presenter falls back to the selected signed-in user from the users repository when
         * this returns null.
         */
        User getAuthor();

        /**
         * The presenter edits this container in place and adds a default config for any template
         * type missing from it before the pages are built.
         */
        TemplateConfigContainer getTemplateConfigs();

        TemplateType getSelectedTemplateType();

        void addPage(TemplateSelectionItemView page);

        /**
         * Used as a guard: pages are built only while this is true, and Done does nothing until it
         * is false.
         */
        boolean isAdapterEmpty();

        TemplateSelectionItemView getPageAt(int position);

        int getPageCount();

        /**
         * The page the presenter moves to right after building the pages, as opposed to the one
         * currently shown.
         */
        int getSelectedPagePosition();

        int getCurrentPagePosition();

        /**
         * The presenter passes true for silent when it moves to the selected page after building
         * the pages.
         */
        void setCurrentPage(int index, boolean silent);

        void showProgressBar();

        void hideProgressBar();

        void showDataContainer(boolean animate);

        void hideDataContainer(boolean animate);

        void showPageIndicator(boolean animate);

        void hidePageIndicator(boolean animate);

        void enableMainTextSizeSetting(boolean animate);

        void enableMainTextFontSetting(boolean animate);

        void enableMainTextColorSetting(boolean animate);

        void enableAuthorTextSizeSetting(boolean animate);

        void enableAuthorTextFontSetting(boolean animate);

        void enableAuthorTextColorSetting(boolean animate);

        void enableImageSetting(boolean animate);

        void enableBackgroundColorSetting(boolean animate);

        void disableMainTextSizeSetting(boolean animate);

        void disableMainTextFontSetting(boolean animate);

        void disableMainTextColorSetting(boolean animate);

        void disableAuthorTextSizeSetting(boolean animate);

        void disableAuthorTextFontSetting(boolean animate);

        void disableAuthorTextColorSetting(boolean animate);

        void disableImageSetting(boolean animate);

        void disableBackgroundColorSetting(boolean animate);

        /**
         * The seek bar takes the size as a float, while the matching text size update takes it as
         * an int.
         */
        void updateMainTextSizeSeekBar(float value, boolean animate);

        void updateMainTextSize(int textSize);

        void updateMainTextFont(Font font);

        void updateMainTextColor(int color);

        void updateAuthorTextSizeSeekBar(float value, boolean animate);

        void updateAuthorTextSize(int textSize);

        void updateAuthorTextFont(Font font);

        void updateAuthorTextColor(int color);

        void updateImage(String image);

        void updateBackgroundColor(int color);

        /**
         * The setting is one of the presenter's SETTING constants and comes back unchanged in
         * onColorPicked.
         */
        void showColorPickerDialog(int setting, int previouslySelectedColor);

        void dismissColorPickerDialog();

        /**
         * The setting comes back unchanged in onFontPicked, where any value other than the main
         * text setting is treated as the author text.
         */
        void showFontPickerDialog(int setting, Font previouslySelectedFont);

        void dismissFontPickerDialog();

        boolean isBottomSheetExpanded();

        void toggleBottomSheetState();

        void expandBottomSheet();

        void collapseBottomSheet();

        /**
         * The presenter uses this to build the pages after a short delay rather than at once.
         */
        void postMessageDelayed(Runnable message, long delay);

        void launchActivity(Intent intent);

        /**
         * Only the gallery request code is handled when the result arrives in onActivityResult.
         */
        void launchActivityForResult(Intent intent, int requestCode);

        void setActivityResult(int resultCode, Intent data);

        void finish();

        void showToast(String message);

        Context getViewContext();

    }

    interface ActionListener {

        void onPageChanged(int position);

        /**
         * The presenter truncates the progress to an int and writes it to the config only when
         * fromUser is true.
         */
        void onMainTextSizeChanged(AdvancedSeekBar seekBar, float progress, boolean fromUser);

        void onAuthorTextSizeChanged(AdvancedSeekBar seekBar, float progress, boolean fromUser);

        void onMainTextFontSettingClicked();

        void onMainTextColorSettingClicked();

        void onAuthorTextFontSettingClicked();

        void onAuthorTextColorSettingClicked();

        void onBackgroundColorSettingClicked();

        void onImageSettingClicked();

        void onFontPicked(int setting, Font font);

        /**
         * The color is boxed, and it is passed on to the config and view setters as it is.
         */
        void onColorPicked(int setting, Integer color);

        void onBottomSheetStateChangeButtonClicked();

        /**
         * Anything other than an OK gallery result with data is ignored.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDoneButtonClicked();

        /**
         * Returns false when the press was used to collapse the bottom sheet or to warn about
         * unsaved changes, and true otherwise.
         */
        boolean onBackPressed();

    }

}
