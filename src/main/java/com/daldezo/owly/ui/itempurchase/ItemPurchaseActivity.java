/*
 * Hosts the purchase screen with an empty layout and no UI of its own. The presenter drives the
 * billing work and calls back here to finish, to restart the app, or to get the Activity needed to
 * launch the billing flow.
 */
package com.daldezo.owly.ui.itempurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.R;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.splash.SplashActivity;

public final class ItemPurchaseActivity extends BaseActivity implements ItemPurchaseActivityContract.View {
    
    private ItemPurchaseActivityContract.ActionListener mActionListener;
    
    
    public static Intent init(Context context) {
        return new Intent(context, ItemPurchaseActivity.class);
    }
    
    
    @Override
    protected void init() {
        // no impl.
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.empty_activity_layout;
    }
    
    @Override
    protected Presenter createPresenter() {
        ItemPurchaseActivityPresenter presenter = new ItemPurchaseActivityPresenter(this);
        mActionListener = presenter;
        return presenter;
    }
    
    @Override
    public void finishActivity() {
        finish();
    }
    
    @Override
    public void restartApp() {
        // finishAffinity closes this task's activities first, so the splash screen starts a fresh
        // stack once the purchase chain has completed.
        finishAffinity();
        startActivity(SplashActivity.init(this));
    }
    
    @Override
    public Activity getActivity() {
        return this;
    }
    
}
