/*
 * The presenter holds no screen data of its own besides two flags, so it works with a StubModel
 * and reads pages and configs from the view each time. Starting the screen posts a delayed build
 * of the pages; a page switch calls bindSettings; every edit goes into the config of the current
 * page's template type and then through onConfigChanged. That method re-renders the page and
 * drives the two flags checked by the back press. Font and theme fallbacks come from the app
 * settings, which are read from the repository on each use.
 */
package com.daldezo.owly.ui.templatecustomization;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.gallery.main.GalleryActivity;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.widget.TemplateSelectionItemView;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.ui.widget.textvisualizer.templates.Template;
import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateType;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfig;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfigContainer;
import com.daldezo.owly.util.Preconditions;

import java.util.ArrayList;

/**
 * Shows a page for every template, each configured from the configs being edited, binds the
 * settings of the current page's template to the controls, and writes every change back into its
 * config and the page's preview. Done stores the configs and the chosen template in the settings
 * and hands them back; leaving with unsaved changes needs a second back press.
 */
public final class TemplateCustomizationActivityPresenter extends BasePresenter<StubModel, TemplateCustomizationActivityContract.View>
                                                          implements TemplateCustomizationActivityContract.ActionListener {

    /**
     * These tell the picker dialogs which setting they serve, and they come back unchanged in
     * onFontPicked and onColorPicked.
     */
    public static final int SETTING_MAIN_TEXT = 0;
    public static final int SETTING_AUTHOR_TEXT = 1;
    public static final int SETTING_BACKGROUND = 2;

    /**
     * onActivityResult drops results carrying any other request code.
     */
    private static final int REQUEST_CODE_IMAGE_PICKING = 1001;

    /**
     * The pages are built once the loading state has been drawn.
     */
    private static final long PAGES_LOADING_DELAY = 300L;

    private final SettingsRepository mSettingsRepository;
    private final UsersRepository mUsersRepository;

    /**
     * Set by every config change and cleared only by Done.
     */
    private boolean mHasUnsavedChanges;
    /**
     * Set by the first back press with unsaved changes. onConfigChanged clears it, so any later
     * change needs a new warning before the screen can be left.
     */
    private boolean mIsDiscardingAnnounced;


    public TemplateCustomizationActivityPresenter(@NonNull final TemplateCustomizationActivityContract.View view,
                                                  @NonNull final SettingsRepository settingsRepository,
                                                  @NonNull final UsersRepository usersRepository) {
        // The screen keeps its data in the view, so the model is a StubModel.
        super(new StubModel(), view);

        mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
        mUsersRepository = Preconditions.checkNonNull(usersRepository);
    }

    /**
     * Called on each use and not cached here, so every font fallback and the Done step read the
     * settings again.
     */
    private AppSettings getAppSettings() {
        return mSettingsRepository.getOrDefaultSync().getResult();
    }

    private User getAuthor() {
        final User author = view.getAuthor();
        return (author != null) ? author : mUsersRepository.getSelectedSignedInUserSync().getResult();
    }

    /**
     * Resolved from the view's current position on each call, so it always follows the page on
     * screen.
     */
    private TemplateSelectionItemView getCurrentPage() {
        return view.getPageAt(view.getCurrentPagePosition());
    }

    /**
     * Keyed by the current page's template type. Edits therefore land in the config of the
     * template shown, and populatePages makes sure every type has an entry.
     */
    private TemplateConfig getCurrentConfig() {
        return view.getTemplateConfigs().get(getCurrentPage().getTemplateType());
    }

    /**
     * A config without its own font falls back to the app-wide font from the settings; the author
     * text font below works the same way.
     */
    private Font getMainTextFont(final TemplateConfig config) {
        return config.hasMainTextFont() ? config.getMainTextFont() : getAppSettings().getFont();
    }

    private Font getAuthorTextFont(final TemplateConfig config) {
        return config.hasAuthorTextFont() ? config.getAuthorTextFont() : getAppSettings().getFont();
    }

    private void populatePages() {
        // the delayed call may come after the screen is gone
        if(isRecycled() || !view.isAdapterEmpty()) {
            return;
        }

        final TemplateConfigContainer configs = view.getTemplateConfigs();
        final User author = getAuthor();
        final Theme theme = getAppSettings().getTheme();

        // One page per template type, in the enum's declaration order.
        for(final TemplateType type : TemplateType.values()) {
            // A template without a stored config starts from its default one.
            if(configs.get(type) == null) {
                configs.add(type, new TemplateConfig(TemplateConfigContainer.getDefault().get(type)));
            }

            // The page is given the config held in the container for its type, the same object
            // getCurrentConfig later returns for it.
            view.addPage(new TemplateSelectionItemView(view.getViewContext(), theme, type, author, configs.get(type)));
        }

        view.hideProgressBar();
        view.showDataContainer(true);
        view.showPageIndicator(true);
        // The page indicator and data container are shown before moving to the selected page, and
        // the move is made with silent set to true.
        view.setCurrentPage(view.getSelectedPagePosition(), true);
    }

    /**
     * Enables the settings the current page's template supports and shows their values.
     */
    private void bindSettings() {
        // Each of the eight settings is gated on its own by the template's capabilities. The
        // author settings map onto the template's username checks.
        final Template template = getCurrentPage().getTemplate();
        final TemplateConfig config = getCurrentConfig();

        if(template.canSetMainTextSize()) {
            view.enableMainTextSizeSetting(true);
            // Both the seek bar and the size label are given the stored size, so they agree when a
            // page is shown.
            view.updateMainTextSizeSeekBar(config.getMainTextSize(), true);
            view.updateMainTextSize(config.getMainTextSize());
        } else {
            view.disableMainTextSizeSetting(true);
        }

        if(template.canSetMainTextTypeface()) {
            view.enableMainTextFontSetting(true);
            view.updateMainTextFont(getMainTextFont(config));
        } else {
            view.disableMainTextFontSetting(true);
        }

        if(template.canSetMainTextColor()) {
            view.enableMainTextColorSetting(true);
            view.updateMainTextColor(config.getMainTextColor());
        } else {
            view.disableMainTextColorSetting(true);
        }

        if(template.canSetUsernameTextSize()) {
            view.enableAuthorTextSizeSetting(true);
            view.updateAuthorTextSizeSeekBar(config.getAuthorTextSize(), true);
            view.updateAuthorTextSize(config.getAuthorTextSize());
        } else {
            view.disableAuthorTextSizeSetting(true);
        }

        if(template.canSetUsernameTextTypeface()) {
            view.enableAuthorTextFontSetting(true);
            view.updateAuthorTextFont(getAuthorTextFont(config));
        } else {
            view.disableAuthorTextFontSetting(true);
        }

        if(template.canSetUsernameTextColor()) {
            view.enableAuthorTextColorSetting(true);
            view.updateAuthorTextColor(config.getAuthorTextColor());
        } else {
            view.disableAuthorTextColorSetting(true);
        }

        if(template.canSetImage()) {
            view.enableImageSetting(true);

            // With no stored path the image control is only enabled, and its shown image is not
            // changed.
            if(config.hasBackgroundImagePath()) {
                view.updateImage(config.getBackgroundImagePath());
            }
        } else {
            view.disableImageSetting(true);
        }

        if(template.canSetBackgroundColor()) {
            view.enableBackgroundColorSetting(true);
            view.updateBackgroundColor(config.getBackgroundColor());
        } else {
            view.disableBackgroundColorSetting(true);
        }
    }

    /**
     * Shows the changed config on the current page and remembers that there is something to save.
     */
    private void onConfigChanged() {
        // Re-rendering the current page's template from its config is what makes an edit visible
        // in the preview.
        getCurrentPage().getTemplate().configure(getCurrentConfig());

        mHasUnsavedChanges = true;
        mIsDiscardingAnnounced = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only an empty adapter leads to a build, so returning to a screen that already has pages
        // keeps them as they are.
        if(view.isAdapterEmpty()) {
            view.postMessageDelayed(this::populatePages, PAGES_LOADING_DELAY);
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        // Open pickers are closed so that they do not outlive the recycled presenter.
        view.dismissColorPickerDialog();
        view.dismissFontPickerDialog();
    }

    @Override
    public void onPageChanged(final int position) {
        // The new position is not used directly; bindSettings reads the current page from the
        // view.
        bindSettings();
    }

    @Override
    public void onMainTextSizeChanged(final AdvancedSeekBar seekBar, final float progress, final boolean fromUser) {
        // The label follows every move, including ones set by updateMainTextSizeSeekBar, while
        // only moves made by the user change the config. For example, a progress of 23.7 is shown
        // and stored as 23.
        view.updateMainTextSize((int) progress);

        if(fromUser) {
            getCurrentConfig().setMainTextSize((int) progress);
            onConfigChanged();
        }
    }

    @Override
    public void onAuthorTextSizeChanged(final AdvancedSeekBar seekBar, final float progress, final boolean fromUser) {
        // Works like the main text size: the label always follows, and only moves made by the user
        // reach the config.
        view.updateAuthorTextSize((int) progress);

        if(fromUser) {
            getCurrentConfig().setAuthorTextSize((int) progress);
            onConfigChanged();
        }
    }

    @Override
    public void onMainTextFontSettingClicked() {
        view.showFontPickerDialog(SETTING_MAIN_TEXT, getMainTextFont(getCurrentConfig()));
    }

    @Override
    public void onMainTextColorSettingClicked() {
        view.showColorPickerDialog(SETTING_MAIN_TEXT, getCurrentConfig().getMainTextColor());
    }

    @Override
    public void onAuthorTextFontSettingClicked() {
        view.showFontPickerDialog(SETTING_AUTHOR_TEXT, getAuthorTextFont(getCurrentConfig()));
    }

    @Override
    public void onAuthorTextColorSettingClicked() {
        view.showColorPickerDialog(SETTING_AUTHOR_TEXT, getCurrentConfig().getAuthorTextColor());
    }

    @Override
    public void onBackgroundColorSettingClicked() {
        view.showColorPickerDialog(SETTING_BACKGROUND, getCurrentConfig().getBackgroundColor());
    }

    @Override
    public void onImageSettingClicked() {
        // Opens the gallery in single selection mode, and the picked image comes back through
        // onActivityResult.
        view.launchActivityForResult(GalleryActivity.initSingle(view.getViewContext()), REQUEST_CODE_IMAGE_PICKING);
    }

    @Override
    public void onFontPicked(final int setting, final Font font) {
        view.dismissFontPickerDialog();

        // Any setting other than the main text is taken to be the author text.
        if(setting == SETTING_MAIN_TEXT) {
            getCurrentConfig().setMainTextFont(font);
            view.updateMainTextFont(font);
        } else {
            getCurrentConfig().setAuthorTextFont(font);
            view.updateAuthorTextFont(font);
        }

        onConfigChanged();
    }

    @Override
    public void onColorPicked(final int setting, final Integer color) {
        view.dismissColorPickerDialog();

        // Any setting other than the main or author text is taken to be the background.
        if(setting == SETTING_MAIN_TEXT) {
            getCurrentConfig().setMainTextColor(color);
            view.updateMainTextColor(color);
        } else if(setting == SETTING_AUTHOR_TEXT) {
            getCurrentConfig().setAuthorTextColor(color);
            view.updateAuthorTextColor(color);
        } else {
            getCurrentConfig().setBackgroundColor(color);
            view.updateBackgroundColor(color);
        }

        onConfigChanged();
    }

    @Override
    public void onBottomSheetStateChangeButtonClicked() {
        view.toggleBottomSheetState();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled pick, another request or a missing intent leaves the config untouched.
        if((requestCode != REQUEST_CODE_IMAGE_PICKING) || (resultCode != Activity.RESULT_OK) || (data == null)) {
            return;
        }

        // The unchecked cast relies on the gallery putting an ArrayList of Media under this extra.
        final ArrayList<Media> media = (ArrayList<Media>) data.getSerializableExtra(GalleryActivity.EXTRA_SELECTED_MEDIA);

        if((media != null) && !media.isEmpty()) {
            // Only the first picked item is used, and a null or empty list changes nothing.
            final String path = media.get(0).getPath();

            getCurrentConfig().setBackgroundImagePath(path);
            view.updateImage(path);
            onConfigChanged();
        }
    }

    @Override
    public void onDoneButtonClicked() {
        // Done does nothing until the pages and their configs exist.
        if(view.isAdapterEmpty()) {
            return;
        }

        // A new container is built from the view's configs, and that one is both stored and
        // returned.
        final TemplateConfigContainer configs = new TemplateConfigContainer(view.getTemplateConfigs());
        // The chosen template is the one on the page currently shown, not the one selected when
        // the screen opened.
        final TemplateType selectedTemplateType = getCurrentPage().getTemplateType();
        final AppSettings settings = getAppSettings();

        settings.setTemplateConfigs(configs);
        settings.setSelectedTemplateType(selectedTemplateType);
        // The settings are saved before the result is set and the screen is finished.
        mSettingsRepository.saveSync(settings);

        final Intent data = new Intent();
        data.putExtra(TemplateCustomizationActivity.EXTRA_TEMPLATE_CONFIGS, configs);
        data.putExtra(TemplateCustomizationActivity.EXTRA_SELECTED_TEMPLATE, selectedTemplateType);

        // Clearing the flag means a back press during finishing does not warn.
        mHasUnsavedChanges = false;
        view.setActivityResult(Activity.RESULT_OK, data);
        view.finish();
    }

    @Override
    public boolean onBackPressed() {
        // An expanded bottom sheet takes the press first, before the unsaved changes check.
        if(view.isBottomSheetExpanded()) {
            view.collapseBottomSheet();
            return false;
        }

        // The first press with unsaved changes only says that they will be dropped.
        if(mHasUnsavedChanges && !mIsDiscardingAnnounced) {
            mIsDiscardingAnnounced = true;
            view.showToast(view.getViewContext().getString(R.string.template_customization_activity_unsaved_changes_message));
            return false;
        }

        // Reached with no unsaved changes, or on the second press after the warning.
        return true;
    }

}
