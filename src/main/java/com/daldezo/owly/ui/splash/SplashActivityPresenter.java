package com.daldezo.owly.ui.splash;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.crashlytics.android.Crashlytics;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.billing.AppProducts;
import com.daldezo.owly.billing.RxBillingClient;
import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.billing.model.PurchaseInfo;
import com.daldezo.owly.billing.util.Utils;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.SplashData;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.signin.pre.PreSignInActivity;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.util.Preconditions;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the licence check through the view. Once it allows the app, the start-up data is read from
 * the repositories, the purchases are restored from the billing client, and the user is routed to
 * the dashboard (an account is stored) or to the welcome screen (none is).
 */
public final class SplashActivityPresenter extends BasePresenter<StubModel, SplashActivityContract.View> implements SplashActivityContract.ActionListener {
	
	public static final String TAG = "SplashActivityPresenter";
	
	private final SettingsRepository mSettingsRepository;
	private final UsersRepository mUsersRepository;
	private final AccountsRepository mAccountsRepository;
	private final TrendsRepository mTrendsRepository;
	private final ReadingsRepository mReadingsRepository;
	private final BlockedWordsRepository mBlockedWordsRepository;
	private final HiddenTweetsRepository mHiddenTweetsRepository;
	
	private final CompositeDisposable mDisposables;
	
	private RxBillingClient mBillingClient;
	private SplashData mSplashData;
	
	
	public SplashActivityPresenter(final SplashActivityContract.View view,
								   final SettingsRepository settingsRepository,
								   final UsersRepository usersRepository,
								   final AccountsRepository accountsRepository,
								   final TrendsRepository trendsRepository,
								   final ReadingsRepository readingsRepository,
								   final BlockedWordsRepository blockedWordsRepository,
								   final HiddenTweetsRepository hiddenTweetsRepository) {
		super(new StubModel(), view);
		
		mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
		mUsersRepository = Preconditions.checkNonNull(usersRepository);
		mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
		mTrendsRepository = Preconditions.checkNonNull(trendsRepository);
		mReadingsRepository = Preconditions.checkNonNull(readingsRepository);
		mBlockedWordsRepository = Preconditions.checkNonNull(blockedWordsRepository);
		mHiddenTweetsRepository = Preconditions.checkNonNull(hiddenTweetsRepository);
		mDisposables = new CompositeDisposable();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Each start checks the licence until it has allowed the app, so coming back from the
		// store page checks it again.
		if(mSplashData == null && mBillingClient == null) {
			view.performLicenseCheck();
		}
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		mDisposables.clear();
		
		if(mBillingClient != null) {
			mBillingClient.recycle();
		}
	}
	
	@Override
	public void onLicenseCheckAccessAllowed(final int reason) {
		view.dismissInfoDialog();
		loadSplashData();
	}
	
	@Override
	public void onLicenseCheckAccessDenied(final int reason) {
		view.showInvalidLicenseDialog();
	}
	
	@Override
	public void onLicenseCheckError(final int errorCode) {
		view.showLicenseCheckErrorDialog();
	}
	
	/**
	 * The dialog stays; back from the store page the licence is checked again on start.
	 */
	@Override
	public void onBuyTheAppButtonClicked() {
		com.daldezo.owly.util.Utils.launchExternalUrlViewer(view.getViewContext(), getContext().getString(R.string.app_store_page_url));
	}
	
	@Override
	public void onCloseTheAppButtonClicked() {
		view.dismissInfoDialog();
		view.finishActivity();
	}
	
	@Override
	public void onRetryButtonClicked() {
		view.dismissInfoDialog();
		view.performLicenseCheck();
	}
	
	/**
	 * Reads the settings (storing the defaults on the first start) and the signed-in user. The
	 * other repositories are read here too, so the first screen finds them loaded.
	 */
	private void loadSplashData() {
		final Context context = getContext();
		
		view.showProgressBar(context.getString(R.string.splash_activity_loading_message));
		
		mDisposables.add(Single.fromCallable(new Callable<SplashData>() {
			@Override
			public SplashData call() throws Exception {
				AppSettings appSettings = mSettingsRepository.getSync().getResult();
				
				if(appSettings == null) {
					appSettings = AppSettings.getDefaultSettings(context);
					mSettingsRepository.saveSync(appSettings);
				}
				
				final User user = mUsersRepository.getSelectedSignedInUserSync().getResult();
				
				if(user != null) {
					mAccountsRepository.getAccountSync(user);
					mReadingsRepository.getReadingsSync(user);
					mTrendsRepository.getSelectedTrendsSync(user);
				}
				
				mBlockedWordsRepository.getWordsSync();
				mHiddenTweetsRepository.get().blockingGet();
				
				return new SplashData(appSettings, user);
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SplashDataConsumer(this), new ErrorConsumer(this)));
	}
	
	public void onSplashDataLoaded(final SplashData splashData) {
		mSplashData = splashData;
		restorePurchases();
	}
	
	/**
	 * The owned purchases of the app's products are stored for the pro checks of later screens.
	 * Routing follows when this completes or fails.
	 */
	private void restorePurchases() {
		mBillingClient = RxBillingClient.init(getContext());
		
		manageDisposable(mBillingClient.startConnection()
				.take(1)
				.flatMap(new BillingStateFunction(this))
				.flatMapSingle(new ListFilterFunction(this))
				.flatMapSingle(new ListFunction(this))
				.flatMap(new ListTransformFunction(this))
				.doOnNext(SplashListConsumer.INSTANCE)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(ListConsumer.INSTANCE, new ErrorConsumer(this), new PresenterAction(this)));
	}
	
	private Observable<List<Purchase>> getPurchases(final RxBillingClient.State state) {
		if(state instanceof RxBillingClient.State.SetupFinished) {
			return mBillingClient.queryPurchases().toObservable();
		}
		
		return Observable.error(new IllegalStateException("The Billing Service has been disconnected."));
	}
	
	public Object mapPurchase(final Purchase purchase) throws Exception {
		// toPurchaseInfo leaves the flag unset; only purchased items get here.
		return Utils.toPurchaseInfo(purchase).setPurchased(true);
	}
	
	/**
	 * Replaces the stored purchases with the restored ones; without any, the app counts as unpaid.
	 */
	public Object processList(final List list) throws Exception {
		final PurchasesDataStore purchasesDataStore = PurchasesDataStoreFactory.get(getContext(), true);
		PurchasesCachedDataStore.clearCache(purchasesDataStore);
		purchasesDataStore.savePurchases((List<PurchaseInfo>) list);
		
		return list;
	}
	
	public void onError(final Throwable throwable) {
		Crashlytics.logException(throwable);
		
		if(isRecycled()) {
			return;
		}
		
		// Without the start-up data the app cannot go on; a billing failure only skips restoring.
		if(mSplashData == null) {
			view.finishActivityWithErrorMessage(getContext().getString(R.string.splash_activity_error_message));
		} else {
			route();
		}
	}
	
	private void route() {
		view.hideProgressBar();
		
		if(mSplashData.hasSignedInUser()) {
			view.launchActivity(DashboardActivity.init(view.getViewContext()));
		} else {
			view.launchActivity(PreSignInActivity.init(view.getViewContext()));
		}
		
		view.finishActivity();
	}
	
	private void manageDisposable(final Disposable disposable) {
		mDisposables.add(disposable);
	}
	
	private Context getContext() {
		return view.getViewContext().getApplicationContext();
	}
	
	public static Object mapBillingState(final SplashActivityPresenter p, final RxBillingClient.State state) {
		return p.getPurchases(state);
	}
	
	/**
	 * Keeps the completed purchases of the app's products.
	 */
	public static Object filterList(final SplashActivityPresenter p, final List list) {
		return Observable.fromIterable((List<Purchase>) list)
				.filter(PurchaseFilterPredicate.INSTANCE)
				.filter(PurchasePredicate.INSTANCE)
				.toList();
	}
	
	public static Object mapList(final SplashActivityPresenter p, final List list) {
		return Observable.fromIterable((List<Purchase>) list)
				.map(new PurchaseFunction(p))
				.toList();
	}
	
	public static Object transformList(final SplashActivityPresenter p, final List list) {
		return Observable.fromCallable(new ListProcessingCallable(p, list));
	}
	
	public static boolean isValidPurchase(final Purchase purchase) {
		return (purchase != null) && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED);
	}
	
	/**
	 * A purchase counts as the app's when its SKU is one of the products the app sells.
	 */
	public static boolean isSubscription(final Purchase purchase) {
		return AppProducts.asList().contains(purchase.getSku());
	}
	
	public static void logPurchases(final List list) {
		for(final Object purchaseInfo : list) {
			Log.i(TAG, "Restored purchase: " + ((PurchaseInfo) purchaseInfo).getSku());
		}
	}
	
	public static void handlePurchases(final List list) {
		Log.i(TAG, "Purchases restored: " + list.size());
	}
	
	public static void onCompleted(final SplashActivityPresenter p) {
		if(!p.isRecycled()) {
			p.route();
		}
	}
	
}
