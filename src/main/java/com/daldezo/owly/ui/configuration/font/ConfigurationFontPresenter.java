/*
 * Presenter for the font setup step: a tap opens FontCustomizationActivity. Because
 * canReceiveEvents returns true, the base class keeps it registered on EventBus between onStart
 * and onStop. Sticky SettingChangeEvents arrive on the main thread, and any whose attachment is a
 * Font is passed to the view's updateTweetItem.
 */
package com.daldezo.owly.ui.configuration.font;

import com.daldezo.owly.events.SettingChangeEvent;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.fontcustomization.FontCustomizationActivity;
import com.daldezo.owly.ui.stub.StubModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigurationFontPresenter extends BasePresenter<StubModel, ConfigurationFontContract.View> implements ConfigurationFontContract.ActionListener
{

    public ConfigurationFontPresenter(final ConfigurationFontContract.View view)
    {
        super(new StubModel(), view);
    }

    @Override
    protected boolean canReceiveEvents()
    {
        return true;
    }

    @Override
    public void onActionButtonClicked()
    {
        view.getViewContext().startActivity(FontCustomizationActivity.init(view.getViewContext()));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final SettingChangeEvent event)
    {
        // Sticky events are handed over again on each registration in onStart, so the consumed
        // check together with consume(this) keeps one event from updating the view twice. Events
        // this presenter posted itself are ignored, and attachments that are not a Font stay
        // unconsumed.
        if (!isOriginatedFromThis(event) && !event.isConsumed(this)) {
            final Object value = event.attachment;

            if (value instanceof Font) {
                view.updateTweetItem(((Font)value));

                event.consume(this);
            }
        }
    }

}
