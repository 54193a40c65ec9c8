/*
 * Presenter behind TweetsActivity that collects tweet and user actions reported on the event bus
 * while the screen is open and, when the user leaves, posts them as sticky EventBus events for
 * other screens. The two action collections are created or taken back from ObjectCacheImpl in
 * onRestoreState, stored by onSaveState, fed by the onEvent handlers, and published in
 * confirmBackPressed. For the mentions feed, leaving first marks mentions as read through the
 * model, and only on success are the actions posted and the view told to finish. onRestoreState
 * has to run before any event arrives or back is pressed, since the collections start null.
 */
package com.daldezo.owly.ui.tweets.main;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.events.PerformedTweetActionsEvent;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.TweetEvent;
import com.daldezo.owly.events.UserEvent;
import com.daldezo.owly.events.UserInfoChangeEvent;
import com.daldezo.owly.events.util.TweetEventCommon;
import com.daldezo.owly.events.util.UserEventCommon;
import com.daldezo.owly.model.PerformedTweetActions;
import com.daldezo.owly.model.PerformedUserActions;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.tweets.fragment.TweetsModel;
import com.daldezo.owly.ui.tweets.fragment.TweetsModelActionListenerAdapter;
import com.daldezo.owly.util.Preconditions;
import com.crashlytics.android.Crashlytics;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TweetsActivityPresenter extends BasePresenter<TweetsModel, TweetsActivityContract.View> implements TweetsActivityContract.ActionListener
{
   public static final String TAG = "TweetsActivityPresenter";
   
   
   private final SettingsRepository mSettingsRepository;
   private final UsersRepository mUsersRepository;
   private final TrendsRepository mTrendsRepository;
   private final ReadingsRepository mReadingsRepository;
   
   /**
    * Null until onRestoreState; filled by the event handlers and published, when not empty, in
    * confirmBackPressed.
    */
   private PerformedTweetActions mPerformedTweetActions;
   private PerformedUserActions mPerformedUserActions;
   
   
   public TweetsActivityPresenter(final @NonNull TweetsActivityContract.View view, 
                                  final @NonNull SettingsRepository settingsRepository,
                                  final @NonNull AccountsRepository accountsRepository, 
                                  final @NonNull UsersRepository usersRepository,
                                  final @NonNull TweetsRepository tweetsRepository,
                                  final @NonNull TrendsRepository trendsRepository,
                                  final @NonNull ReadingsRepository readingsRepository,
                                  final @Nonnull BlockedWordsRepository blockedWordsRepository)
   {
      super(new TweetsModel(-1, settingsRepository, accountsRepository, usersRepository, tweetsRepository, trendsRepository, readingsRepository, blockedWordsRepository), view);
      
      mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
      mUsersRepository = Preconditions.checkNonNull(usersRepository);
      mTrendsRepository = Preconditions.checkNonNull(trendsRepository);
      mReadingsRepository = Preconditions.checkNonNull(readingsRepository);
      
      // The adapter is an empty anonymous subclass with no overrides, so the model's callbacks do
      // nothing extra here.
      model.setActionListener(new TweetsModelActionListenerAdapter()
      {
      
      });
   }
   
   
   /**
    * Posts sticky events, so subscribers that register after the post still receive them; nothing
    * is posted for an empty collection, and for user actions a UserInfoChangeEvent goes out before
    * the detailed event.
    */
   private void confirmBackPressed()
   {
      if(!mPerformedTweetActions.isEmpty()) {
         EventBus.getDefault().postSticky(PerformedTweetActionsEvent.init(mPerformedTweetActions,  TweetsActivityPresenter.this, 4));
      }
      
      if(!mPerformedUserActions.isEmpty()) {
         EventBus.getDefault().postSticky(new UserInfoChangeEvent());
         EventBus.getDefault().postSticky(PerformedUserActionsEvent.init(mPerformedUserActions,  TweetsActivityPresenter.this, 4));
      }
   }
   
   
   private Context getContext()
   {
      return OwlyApplication.getInstance().getApplicationContext();
   }
   
   
   private User getSelectedUser()
   {
      // Synchronous lookup of the currently selected signed-in user, passed straight to the model.
      return mUsersRepository.getSelectedSignedInUserSync().getResult();
   }
   
   
   private void markMentionsAsRead()
   {
      // Asynchronous: on success the actions are posted and the view finishes the activity; on
      // error the throwable is only sent to Crashlytics and the activity stays open, so another
      // back press starts the marking again.
      model.markMentionsAsRead(getContext(), getSelectedUser(), new Action() {
         
         @Override
         public void run() throws Exception
         {
            confirmBackPressed();
            view.confirmBackPressed();
         }
      }, new Consumer<Throwable>() {
         
         @Override
         public void accept(Throwable t) throws Exception
         {
            Crashlytics.logException(t);
         }
      });
   }
   
   
   /**
    * Returns true when mark-as-read work was started, which tells the caller not to close the
    * screen yet.
    */
   private boolean markTweetsAsReadIfNecessary()
   {
      // 9 is the mentions feed
      if(view.getTweetsType() == 9) {
         markMentionsAsRead();
         return true;
      }
      
      return false;
   }
   
   
   @Override
   protected boolean canReceiveEvents()
   {
      return true;  
   }
   
   
   @Override
   public boolean onBackPressed()
   {
      if(view.getTweetsType() == 9) {
         return !markTweetsAsReadIfNecessary();
      }
      
      confirmBackPressed();
      
      return true;
   }
   
   
   @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
   public void onEvent(PerformedTweetActionsEvent event)
   {    
      // Sticky events stay on the bus, so the consumed flag stops one posted batch from being
      // merged into more than one collection.
      if(!isOriginatedFromThis(event)) {
         if(!event.isConsumed()) {
            mPerformedTweetActions.merge(event.attachment);
            event.consume();
         }
      }
   }
   
   
   
   @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
   public void onEvent(PerformedUserActionsEvent event)
   {
      if(!isOriginatedFromThis(event)) {
         if(!event.isConsumed()) {
            UserEventCommon.handleEventAndPostDerivedEvents(this, event, mPerformedUserActions);
            event.consume();
         }
      }
   }
   
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(TweetEvent event)
   {
      // Non-sticky events are recorded into the collection as they arrive; ones this presenter
      // posted itself are skipped.
      if(isOriginatedFromThis(event))
         return;
      
      TweetEventCommon.handleEvent(event, mPerformedTweetActions);
   }
   
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(UserEvent<?> event)
   {
      if(isOriginatedFromThis(event))
         return;
      
      UserEventCommon.handleEvent(event, mPerformedUserActions);
   }
   
   
   @Override
   public void onRestoreState(final @Nullable Bundle savedInstanceState)
   {
      super.onRestoreState(savedInstanceState);
      
      if(savedInstanceState != null) {
         // removeAs takes the entry out of the cache, so a later restore without a fresh save gets
         // the empty default instead.
         mPerformedUserActions = ObjectCacheImpl.getInstance().removeAs(this.toString() + PerformedUserActions.class.getName(), new PerformedUserActions());
         mPerformedTweetActions = ObjectCacheImpl.getInstance().removeAs(this.toString() + PerformedTweetActions.class.getName(), new PerformedTweetActions());
      } else {
         mPerformedUserActions = new PerformedUserActions();
         mPerformedTweetActions = new PerformedTweetActions();
      }
   }
   
   
   @Override
   public void onSaveState(final @NonNull Bundle outState)
   {
      super.onSaveState(outState);
      
      // Keys are this.toString() plus the class name; since toString ends in the tweets type,
      // presenters for type 9 and type 8 keep separate entries.
      ObjectCacheImpl.getInstance().put(this.toString() + PerformedUserActions.class.getName(), mPerformedUserActions);
      ObjectCacheImpl.getInstance().put(this.toString() + PerformedTweetActions.class.getName(), mPerformedTweetActions);
   }
   
   
   @Override
   public String toString()
   {
      // Reads the tweets type from the view, so the view must be able to answer getTweetsType
      // whenever state is saved or restored.
      return super.toString() + "_" + view.getTweetsType();
   }
}
