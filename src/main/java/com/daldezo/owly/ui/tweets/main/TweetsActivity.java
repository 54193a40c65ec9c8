/*
 * Hosts a single tweets list screen whose feed is picked by an integer tweets type, carried in the
 * launch intent or in saved state. The activity reads that type during state restore. Then init
 * builds the themed root layout, a toolbar titled for the type, and a TweetsFragment attached
 * under TAG. Back presses from the system or from the toolbar's left button go to the fragment
 * first and then to the presenter, which may finish the activity later through confirmBackPressed.
 * Touch events are offered to the fragment before normal dispatch.
 */
package com.daldezo.owly.ui.tweets.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.util.TweetsCommon;
import com.daldezo.owly.ui.widget.ScrimInsetsRelativeLayout;
import com.daldezo.owly.util.Utils;

import javax.inject.Inject;
import javax.inject.Named;

public final class TweetsActivity extends BaseActivity implements TweetsActivityContract.View, View.OnClickListener
{  
   public static final String TAG = "TweetsActivity";
   
   /**
    * Both keys hold the same string but are read from different bundles: this one from the saved
    * instance state, the extra from the launch intent.
    */
   private static final String SAVED_STATE_TWEETS_TYPE = "tweets_type";                       
   private static final String EXTRA_TWEETS_TYPE = "tweets_type";
   
   /**
    * Feed selector set in onRestoreState, or -1 when neither the saved state nor the intent holds
    * it; the factory methods below use 9 for mentions and 8 for retweets of me.
    */
   private int mTweetsType;
   
   private ScrimInsetsRelativeLayout mMainLayout;
   private FrameLayout mFragmentHolderFl;
   private TAToolbar mToolbar;
   
   /**
    * Either created fresh or recovered from the fragment manager by TAG, and null until
    * initFragment runs.
    */
   private TweetsFragment mTweetsFragment;
   
   /**
    * The presenter built in createPresenter, asked on each back press whether the screen may close
    * now.
    */
   private TweetsActivityContract.ActionListener mActionListener;
   
   
   /**
    * Filled by TweetsActivity_MembersInjector and passed to the presenter in createPresenter,
    * together with the base activity's settings, accounts and users repositories.
    */
   @Inject
   @Named("repository")
   TweetsRepository tweetsRepository;
   
   @Inject
   @Named("repository")
   TrendsRepository trendsRepository;
   
   @Inject
   @Named("repository")
   ReadingsRepository readingsRepository;
   
   @Inject
   @Named("repository")
   BlockedWordsRepository blockedWordsRepository;
   
   
   /**
    * Builds the launch intent; the type stored here is what onRestoreState reads back when there
    * is no saved state.
    */
   public static Intent init(final Context parentContext, final int tweetsType)
   {
      final Intent intent = new Intent(parentContext, TweetsActivity.class);
      {
         intent.putExtra(EXTRA_TWEETS_TYPE, tweetsType);
      }
      
      return intent;
   }
   
   
   private void initFragment()
   {
      mFragmentHolderFl = findViewById(R.id.fragmentHolder);
      ThemingUtil.Main.contentContainer(mFragmentHolderFl, getAppSettings().getTheme());
      
      // After recreation the fragment manager may already hold the fragment under TAG, so it is
      // reused instead of creating a second one.
      final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
      
      if(fragment == null) {
         // TweetsFragment.init receives mMainLayout, so init must assign that layout before
         // calling this method.
         mTweetsFragment = TweetsFragment.init(mMainLayout, mTweetsType);
      } else {
         mTweetsFragment = (TweetsFragment) fragment;
      }
      
      mTweetsFragment.onSelected();
      // only the mentions feed can be refreshed by swiping
      mTweetsFragment.setSwipeToRefreshEnabled(mTweetsType == 9);
      
      // Replacing under TAG leaves one fragment in the holder and makes it findable by tag the
      // next time the activity is recreated.
      getSupportFragmentManager().beginTransaction()
                                 .replace(R.id.fragmentHolder, mTweetsFragment, TAG)
                                 .commit();
   }
   
   /**
    * Type 9 is the only type the presenter marks as read on back and the only one with
    * swipe-to-refresh.
    */
   public static Intent initMentions(final Context parentContext)
   {
      return init(parentContext, 9);
   }
   
   
   public static Intent initRetweetsOfMe(final Context parentContext)
   {
      return init(parentContext, 8);
   }
   
   
   private void initToolbar()
   {
      final Theme theme = getAppSettings().getTheme();
      
      mToolbar = findViewById(R.id.toolbar);
      mToolbar.setContentText(TweetsCommon.getTitleForTweetsType(this, mTweetsType));
      mToolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
      mToolbar.setLeftButtonVisible(true);
      mToolbar.setRightButtonVisible(false);
      mToolbar.setOnLeftButtonClickListener(this);
      
      // Pads the toolbar top by the status bar height so its content sits below the status bar; on
      // KitKat and later the top padding is set again, keeping the other three sides.
      Utils.setPaddingTop(mToolbar, Utils.fetchStatusBarSize(this));
      ThemingUtil.Main.toolbar(mToolbar, theme);
      
      if(Utils.IS_AT_LEAST_KITKAT) {
         mToolbar.setPadding(mToolbar.getPaddingLeft(), Utils.fetchStatusBarSize(this),
                              mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
      }
      
      Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());
      Utils.setRecentsToolbarColor(this, theme.getGeneralTheme().getPrimaryColor());
   }
   
   
   @Override
   protected void injectDependencies(final AppDependenciesComponent dependencies)
   {
      super.injectDependencies(dependencies);
      dependencies.inject(this);
   }
   
   
   @Override
   protected int getLayoutId()
   {
      return R.layout.tweets_activity_layout;
   }
   
   
   @Override
   protected Presenter createPresenter()
   {
      // Built from the injected repositories, so dependency injection must have happened before
      // this runs.
      final TweetsActivityPresenter presenter = new TweetsActivityPresenter(this,
                                                                            getSettingsRepository(), 
                                                                            getAccountsRepository(),
                                                                            getUsersRepository(),
                                                                            tweetsRepository,
                                                                            trendsRepository,
                                                                            readingsRepository,
                                                                            blockedWordsRepository);
      mActionListener = presenter;
      return presenter;
   }
   
   
   @Override
   protected boolean canObserveNetworkStateChanges()
   {
      return false;
   }
   
   
   @Override
   public void confirmBackPressed()
   {
      // Called by the presenter once any mark-as-read work has succeeded and its accumulated
      // actions have been posted.
      finish();  
   }
   
   
   @Override
   public boolean dispatchTouchEvent(final MotionEvent e)
   {
      // Returning true consumes the event, so neither the activity nor its views see it.
      if(mTweetsFragment != null && mTweetsFragment.interceptTouchEventDispatching(e)) {
         return true;
      }
      
      return super.dispatchTouchEvent(e);
   }
   
   
   /**
    * Every finish, including the one reached through confirmBackPressed, plays the exit transition
    * chosen in settings.
    */
   @Override
   public void finish()
   {
      super.finish();
      Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
   }
   
   
   @Override
   public int getTweetsType()
   {
      return mTweetsType;
   }
   
   
   @Override
   public Context getViewContext()
   {
      return this;
   }
   
   
   @Override
   protected void init()
   {
      // Order matters: initFragment reads mMainLayout, and initToolbar needs mTweetsType already
      // restored for the title.
      mMainLayout = findViewById(R.id.mainLayout);
      ThemingUtil.Main.contentContainer(mMainLayout, getAppSettings().getTheme());
      
      initToolbar();
      initFragment();
   }
   
   
   @Override
   public void onBackPressed()
   {
      // Closes only when both agree: the fragment must return true, and the presenter returns
      // false for the mentions feed, where it finishes the activity later through
      // confirmBackPressed once mentions are marked read.
      if(mTweetsFragment.onBackPressed()) {
         if(mActionListener.onBackPressed()) {
            super.onBackPressed();
            Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
         }
      }
   }
   
   
   @Override
   public void onClick(final View v)
   {
      // The toolbar's left arrow button runs the same back logic as the system back key.
      if(v.getId() == R.id.left_button) {
         onBackPressed();
      }
   }
   
   
   @Override
   protected void onRecycle()
   {
      super.onRecycle();
   }
   
   
   @Override
   protected void onRestoreState(final Bundle savedInstanceState)
   {
      // Saved state takes precedence over the intent so a recreated activity keeps its type;
      // mTweetsType is set before super.onRestoreState runs.
      if(savedInstanceState != null) {
         mTweetsType = savedInstanceState.getInt(SAVED_STATE_TWEETS_TYPE, -1);
      } else {
         final Intent intent = getIntent();
         
         if(intent != null) {
            mTweetsType = intent.getIntExtra(EXTRA_TWEETS_TYPE, -1);
         }
      }
      
      super.onRestoreState(savedInstanceState);
   }
   
   
   @Override
   protected void onSaveState(final Bundle outState)
   {
      super.onSaveState(outState);
      outState.putInt(SAVED_STATE_TWEETS_TYPE, mTweetsType);
   }
   
   
   @Override
   public void preInit()
   {
      super.preInit();
      Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
   }
}
