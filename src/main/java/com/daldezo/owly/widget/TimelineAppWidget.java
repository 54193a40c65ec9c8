/*
 * Renders the home-screen timeline widget. createViews runs on the background thread started by
 * BaseAppWidget.onUpdate, so it reads the selected user and that user's stored home timeline
 * synchronously. It turns at most TWEET_COUNT tweets into text lines, shows a placeholder when
 * there are none, and makes the whole widget open the splash screen.
 */
package com.daldezo.owly.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.tweets.TweetsDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.ui.splash.SplashActivity;
import com.daldezo.owly.util.extensions.ResponseExtensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the latest stored home timeline tweets of the selected user (those of the users read) and
 * opens the app when tapped.
 */
public final class TimelineAppWidget extends BaseAppWidget {


    /**
     * Passed as the query limit, so no more than five tweets are read and shown.
     */
    private static final int TWEET_COUNT = 5;


    @Override
    protected RemoteViews createViews(final Context context, final int appWidgetId) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.timeline_app_widget_layout);
        // When no signed-in user is selected this is null, the query is skipped, and the widget
        // shows the empty text.
        final User user = OwlyApplication.getInstance().getUsersRepository().getSelectedSignedInUserSync().getResult();
        final List<String> lines = new ArrayList<>();

        if(user != null) {
            // Only the DATABASE store is read, so the widget shows what was last saved, without a
            // network call. An empty list is passed as the fallback result.
            final List<Tweet> tweets = ResponseExtensions.resultOrDefault(
                    TweetsDataStoreFactory.getDataStore(context, StoreType.DATABASE).getHomeTimelineTweets(user, new Params.Builder().limit(TWEET_COUNT).build()),
                    Collections.<Tweet>emptyList()
            );

            for(Tweet tweet : tweets) {
                // Each line is formatted from the author's raw username and the tweet text by the
                // widget's tweet string.
                lines.add(context.getString(R.string.timeline_app_widget_tweet_text, tweet.getAuthor().getUsername(), tweet.getText()));
            }
        }

        // Tweets are separated by a blank line. No lines, from no user or no stored tweets, gives
        // the empty text.
        views.setTextViewText(R.id.tweetsTv, (lines.isEmpty() ? context.getString(R.string.timeline_app_widget_empty_text) : TextUtils.join("\n\n", lines)));
        // The widget id as request code gives each placed widget its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its intent. NEW_TASK is needed because the activity is
        // started from outside any task of the app.
        views.setOnClickPendingIntent(R.id.widgetContainerLl, PendingIntent.getActivity(context, appWidgetId, SplashActivity.init(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT));

        return views;
    }

}
