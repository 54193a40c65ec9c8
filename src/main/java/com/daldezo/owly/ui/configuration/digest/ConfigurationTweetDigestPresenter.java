/*
 * Presenter for the tweet digest setup step. It carries an empty StubModel, stays off the event
 * bus, and on a button tap starts TweetDigestConfigurationActivity using the view's context.
 */
package com.daldezo.owly.ui.configuration.digest;

import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.tweets.digest.TweetDigestConfigurationActivity;

public class ConfigurationTweetDigestPresenter extends BasePresenter<StubModel, ConfigurationTweetDigestContract.View> implements ConfigurationTweetDigestContract.ActionListener
{

    public ConfigurationTweetDigestPresenter(final ConfigurationTweetDigestContract.View view)
    {
        super(new StubModel(), view);
    }

    @Override
    protected boolean canReceiveEvents()
    {
        return false;
    }

    @Override
    public void onActionButtonClicked()
    {
        // The view's context serves both to build the intent and to launch it.
        view.getViewContext().startActivity(TweetDigestConfigurationActivity.init(view.getViewContext()));
    }

}
