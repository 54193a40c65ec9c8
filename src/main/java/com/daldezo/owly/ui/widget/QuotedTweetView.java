/*
 * Shows a quoted tweet inside a themed card. Construction injects repositories, loads the
 * hidden-tweet ids, inflates the quoted-tweet layout, wires its views into a TweetItemViewHolder
 * and builds TweetResources from the current settings and signed-in user. A caller then passes a
 * tweet to setTweet, which rebuilds the attachment holder and runs bindData to fill in author
 * info, text, entity highlighting, the hidden-content placeholder and attachments. setParentWidth
 * feeds the usable width into the same TweetResources. Both the holder and the resources are
 * created once in init, so every setTweet call reuses the same views.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldezo.commonwidgets.widget.TAMovementMethodTextView;
import com.daldezo.commonwidgets.widget.text.spannables.SelectorSpan;
import com.daldezo.commonwidgets.widget.text.utils.TALinkMovementMethod;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.TweetItemCommon;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.adapters.resources.TweetResources;
import com.daldezo.owly.api.model.Entity;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.Url;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.UserMention;
import com.daldezo.owly.di.util.DaggerUtils;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.TweetsCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Utils;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

public final class QuotedTweetView extends FrameLayout {
    
    @Inject
    @Named("repository")
    SettingsRepository settingsRepository;
    @Inject
    @Named("repository")
    UsersRepository usersRepository;
    @Inject
    @Named("repository")
    HiddenTweetsRepository hiddenTweetsRepository;
    
    /**
     * Holds each child view looked up in initViews. It is also passed to the TweetItemCommon
     * helpers, which read and fill its attachment fields.
     */
    private TweetItemViewHolder mViewHolder;
    
    private LayoutInflater mInflater;
    /**
     * Created once in init from the settings and selected user read at that moment. bindData takes
     * its settings and the show-hidden flag from here rather than reading the repository again.
     */
    private TweetResources mResources;
    
    /**
     * Read once in init and not reloaded by setTweet.
     */
    private Set<Long> mHiddenTweetsIds;
    
    private View mRootView;
    
    /**
     * Null until setTweet assigns it. bindData and removeAttachmentHoldersIfNecessary dereference
     * it, and they are reached only through setTweet.
     */
    private Tweet mTweet;
    
    
    public QuotedTweetView(Context context) {
        super(context);
        
        init();
    }
    
    public QuotedTweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    public QuotedTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        init();
    }
    
    public QuotedTweetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        
        init();
    }
    
    /**
     * Fills the holder from mTweet. A tweet counts as concealed when TweetsCommon.isTweetHidden
     * matches it against mHiddenTweetsIds and the resources say hidden tweets are not shown. The
     * same test appears three times below, and the three branches have to agree on it.
     */
    private void bindData() {
        final AppSettings appSettings = mResources.getAppSettings();
        final Theme theme = appSettings.getTheme();
        
        // setting the Profile Picture
        mViewHolder.mQuotedTweetProfileImageIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        UsersCommon.loadSmallProfilePicture(mViewHolder.mQuotedTweetProfileImageIv, theme, mTweet.getAuthor());
        
        // setting the Username
        mViewHolder.mQuotedTweetUsernameTv.setText(Utils.formatUsername(mTweet.getAuthor().getUsername()));
        
        // setting the Full Name
        mViewHolder.mQuotedTweetFullNameTv.setText(mTweet.getAuthor().getFullName());
        
        // setting the verification icon
        if(mTweet.getAuthor().isVerified()) {
            mViewHolder.mQuotedTweetVerifiedIconIv.setImageDrawable(CommonResources.getVerifiedIcon(getContext(), theme));
            mViewHolder.mQuotedTweetVerifiedIconIv.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mQuotedTweetVerifiedIconIv.setVisibility(View.GONE);
        }
        
        // setting the Tweet text
        if(TextUtils.isEmpty(mTweet.getText("")) ||
           TweetsCommon.isTweetHidden(mHiddenTweetsIds, mTweet) && !mResources.shouldShowHiddenTweets()) {
            mViewHolder.mQuotedTweetContentTv.setVisibility(View.GONE);
        } else {
            Utils.setTypeface(mViewHolder.mQuotedTweetContentTv, appSettings.getFont());
            mViewHolder.mQuotedTweetContentTv.setTextSize(appSettings.getFont().getSize());
            // Plain text is set first; handleEntities below may replace it with a spanned copy of
            // the same text.
            mViewHolder.mQuotedTweetContentTv.setText(mTweet.getText(""));
            mViewHolder.mQuotedTweetContentTv.setVisibility(View.VISIBLE);
        }
        
        // For a concealed tweet, the attachment container is made visible to host the
        // hidden-content placeholder view.
        if(TweetsCommon.isTweetHidden(mHiddenTweetsIds, mTweet) && !mResources.shouldShowHiddenTweets()) {
            mViewHolder.mQuotedTweetAttachmentContainerRl.setVisibility(View.VISIBLE);
            mViewHolder.mQuotedTweetHiddenContentView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mQuotedTweetAttachmentContainerRl.setVisibility(View.GONE);
            mViewHolder.mQuotedTweetHiddenContentView.setVisibility(View.GONE);
        }
        
        // handling the Entities
        if(!TextUtils.isEmpty(mTweet.getText("")) && (!TweetsCommon.isTweetHidden(mHiddenTweetsIds, mTweet) || mResources.shouldShowHiddenTweets())) {
            handleEntities(mViewHolder.mQuotedTweetContentTv, mTweet, theme);
        }
        
        TweetItemCommon.handleQuotedTweetAttachments(mViewHolder, mTweet, mResources);
        
        // disabling the attachment holders
        if(mTweet.hasExtendedEntities() && mTweet.getExtendedEntities().hasMedia()) {
            if("photo".equals(mTweet.getExtendedEntities().getMedia()[0].getType())) {
                for(final ImageView ivAttachment : mViewHolder.mQuotedTweetImageAttachmentsIv) {
                    ivAttachment.setEnabled(false);
                }
            } else {
                mViewHolder.mVideoContentContainerArfl.setEnabled(false);
            }
        }
    }
    
    /**
     * Synchronous read of the settings repository, called from both init and initViews.
     */
    private AppSettings getAppSettings() {
        return settingsRepository.getSync().getResult();
    }
    
    /**
     * Each call returns a new span, so every entity gets its own instance. The span colors its
     * range with the theme's accent color, and its onClick body is empty, so tapping an entity
     * triggers nothing here.
     */
    private SelectorSpan getClickableSpanForEntity(final Theme theme) {
        return new SelectorSpan(theme.getGeneralTheme().getAccentColor(), 0) {
            @Override
            public void onClick(View widget) {
            
            }
        };
    }
    
    /**
     * Synchronous read of the signed-in user that TweetResources is built with.
     */
    private User getSelectedUser() {
        return usersRepository.getSelectedSignedInUserSync().getResult();
    }
    
    /**
     * Builds one SpannableString from the tweet text and adds a span for each hashtag, URL and
     * user mention, then replaces the text view's content. With no tweet or no entities it returns
     * early, and the text set by bindData stays unstyled.
     */
    private void handleEntities(TextView textView, Tweet tweet, Theme theme) {
        if(tweet == null || !tweet.hasEntities()) {
            return;
        }
        
        final SpannableString spannableString = new SpannableString(tweet.getText(""));
        
        if(tweet.getEntities().hasHashtags()) {
            for(final Hashtag hashtag : tweet.getEntities().getHashtags()) {
                handleEntity(spannableString, hashtag, theme);
            }
        }
        
        if(tweet.getEntities().hasUrls()) {
            for(final Url url : tweet.getEntities().getUrls()) {
                handleEntity(spannableString, url, theme);
            }
        }
        
        if(tweet.getEntities().hasUserMentions()) {
            for(final UserMention userMention : tweet.getEntities().getUserMentions()) {
                handleEntity(spannableString, userMention, theme);
            }
        }
        
        textView.setText(spannableString);
    }
    
    /**
     * Spans the half-open range from indices[0] to indices[1]. For example, in "Hello #owly" a
     * hashtag with indices {6, 11} colors "#owly". setSpan throws if the range falls outside the
     * text, so the indices must lie within the string returned by getText("").
     */
    private void handleEntity(SpannableString spannableString, Entity<?> entity, Theme theme) {
        if(spannableString == null || entity == null) {
            return;
        }
        
        spannableString.setSpan(getClickableSpanForEntity(theme), entity.getIndices()[0], entity.getIndices()[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    /**
     * Order matters here. Injection has to come first because the repository fields are used next.
     * TweetResources is created before initViews, because initViews reads mResources for the
     * hidden-content icon.
     */
    private void init() {
        DaggerUtils.injector().inject(this);
        
        mHiddenTweetsIds = hiddenTweetsRepository.getSync().getResult();
        
        mInflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the layout root's own params are not applied. Explicit
        // params (MATCH_PARENT width, WRAP_CONTENT height) are given to addView below.
        mRootView = mInflater.inflate(R.layout.tweet_quoted_tweet_layout, null, false);
        mViewHolder = new TweetItemViewHolder(this, mRootView);
        mResources = TweetResources.init(getContext(), getAppSettings(), getSelectedUser());
        
        initViews();
        
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Looks up each quoted-tweet view into the holder and applies the theme's fixed styling once.
     * Content that depends on the tweet is left to bindData.
     */
    private void initViews() {
        final Theme theme = getAppSettings().getTheme();
        
        // setting the background of the root view
        Utils.setBackgroundDrawable(mRootView, TweetItemCommon.getQuotedTweetBackgroundDrawable(getContext(), theme));
        
        mViewHolder.mQuotedTweetContainerRl = mRootView.findViewById(R.id.quotedTweetContainerRl);
        
        mViewHolder.mQuotedTweetUserInfoContainerLl = mRootView.findViewById(R.id.quotedTweetCredentialsContainerLl);
        
        mViewHolder.mQuotedTweetProfileImageIv = mRootView.findViewById(R.id.quotedTweetProfileImgIv);
        // The profile image gets a drawn circular background; bindData later sets its mark color
        // and picture.
        mViewHolder.mQuotedTweetProfileImageIv.setDrawBackground(true);
        mViewHolder.mQuotedTweetProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        
        mViewHolder.mQuotedTweetUsernameTv = mRootView.findViewById(R.id.quotedTweetUsernameTv);
        ThemingUtil.CardItem.username(mViewHolder.mQuotedTweetUsernameTv, theme);
        
        mViewHolder.mQuotedTweetFullNameTv = mRootView.findViewById(R.id.quotedTweetFullNameTv);
        ThemingUtil.CardItem.fullName(mViewHolder.mQuotedTweetFullNameTv, theme);
        
        mViewHolder.mQuotedTweetVerifiedIconIv = mRootView.findViewById(R.id.quotedTweetVerifiedIconIv);
        
        mViewHolder.mQuotedTweetContentTv = mRootView.findViewById(R.id.quotedTweetContentTv);
        // The link movement method lets the spans added in handleEntities receive taps.
        mViewHolder.mQuotedTweetContentTv.setMovementMethod(TALinkMovementMethod.getInstance(getContext()));
        ThemingUtil.CardItem.tweetText(mViewHolder.mQuotedTweetContentTv, theme);
        
        mViewHolder.mQuotedTweetAttachmentContainerRl = mRootView.findViewById(R.id.quotedTweetAttachmentContainerRl);
        mViewHolder.mAttachmentContainerRl = mRootView.findViewById(R.id.contentContainer);
        
        mViewHolder.mQuotedTweetHiddenContentView = mRootView.findViewById(R.id.quotedTweetHiddenContentView);
        Utils.setDrawableTop(mViewHolder.mQuotedTweetHiddenContentView, mResources.getHiddenContentIconDrawable());
        ThemingUtil.CardItem.meta(mViewHolder.mQuotedTweetHiddenContentView, theme);
        // The hidden placeholder gets an icon on top, the meta text style, and a background
        // drawable tinted with the theme's attachment placeholder color.
        mViewHolder.mQuotedTweetHiddenContentView.setBackground(Utils.getColoredDrawable(getContext(), R.drawable.quoted_tweet_hidden_view_background, theme.getCardItemTheme().getAttachmentPlaceholderColor()));
    }
    
    /**
     * Clears the container only for tweets that carry media, so holders left from an earlier
     * setTweet are dropped before the population step. For a tweet without media the container is
     * left as is.
     */
    private void removeAttachmentHoldersIfNecessary() {
        if(!mTweet.hasExtendedEntities() || !mTweet.getExtendedEntities().hasMedia()) {
            return;
        }
        
        mViewHolder.mQuotedTweetAttachmentContainerRl.removeAllViews();
    }
    
    public Tweet getTweet() {
        return mTweet;
    }
    
    /**
     * Subtracts the horizontal decorations from the parent width: both card elevations plus the
     * width compensation, both default paddings, both quoted-tweet paddings and both borders. For
     * example, a parent of 400 with elevation 4, compensation 2, padding 8, quoted padding 6 and
     * border 1 gives 400 − (10 + 28 + 2) = 360. It relies on mResources, which init always
     * creates.
     */
    public void setParentWidth(int parentWidth) {
        final int width = parentWidth - ((2*mResources.getCardElevation() + mResources.getCardWidthCompensation()) + (2*mResources.getDefaultPadding() + 2*mResources.getQuotedTweetDefaultPadding()) + 2*mResources.getQuotedTweetBorderSize());
        mResources.setParentWidth(width);
    }
    
    /**
     * Steps run in order: store the tweet, clear old holders, populate new holders, then bind.
     * bindData runs last, after the holder has been populated for this tweet.
     */
    public void setTweet(Tweet tweet) {
        mTweet = tweet;
        
        removeAttachmentHoldersIfNecessary();
        
        // populating the quoted tweet attachment container/holder
        TweetItemCommon.populateQuotedTweetAttachmentHolder(mViewHolder, mInflater, mTweet);
        
        bindData();
    }
    
}
