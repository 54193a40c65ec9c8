/*
 * Shows a fixed light-themed intro screen before sign-in. When the activity starts, the logo rises
 * and shrinks, and the text and buttons then fade in one after another. Through the BaseActivity
 * hooks, preInit locks the screen to portrait and sets a fade entrance, and init binds and styles
 * every view with alpha 0. Each onStart runs the staggered animations. Either button opens
 * SignInActivity through the same direct sign-in intent and finishes this screen, so Back does not
 * come back here.
 */
package com.daldezo.owly.ui.signin.pre;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daldezo.owly.R;
import com.daldezo.owly.model.TransitionAnimations;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.signin.SignInActivity;
import com.daldezo.owly.ui.stub.StubPresenter;
import com.daldezo.owly.util.ActivityUtils;
import com.daldezo.owly.util.Utils;

public class PreSignInActivity extends BaseActivity
{
    
    public static final String TAG = "PreSignInActivity";
    
    /**
     * Alpha bounds of the fade-in: initUi sets each text view and button to the minimum, and
     * animateViews animates them up to the maximum.
     */
    private static final float VIEW_MAX_ALPHA = 1.f;
    private static final float VIEW_MIN_ALPHA = 0.f;
    
    private ConstraintLayout mMainLayoutCl;
    
    private ImageView mLogoIv;
    
    private TextView mTitleTv;
    
    private TextView mDescriptionTv;
    
    private Button mSignInButton;
    
    private TextView mSignInInfoTv;
    private Button mLegacySignInButton;
    
    
    public PreSignInActivity() {
        super();
    }
    
    
    /**
     * Builds the intent that opens this screen. CLEAR_TOP removes any activities stacked above an
     * existing instance in the task, and SINGLE_TOP makes that instance receive the intent instead
     * of a new one being created.
     */
    public static Intent init(final Context context) {
        final Intent intent = new Intent(context, PreSignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        return intent;
    }
    
    @Override
    protected int getLayoutId() {
        return(R.layout.pre_sign_in_activity_layout);
    }
    
    @Override
    protected Presenter createPresenter() {
        return new StubPresenter();
    }
    
    @Override
    protected boolean canObserveNetworkStateChanges() {
        return(false);
    }
    
    @Override
    protected void init() {
        initUi();
    }
    
    @Override
    protected void onRecycle() {
        super.onRecycle();
    }
    
    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }
    
    @Override
    protected void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // animateViews reads the view fields set in initUi, so init must have run first. The
        // animator targets absolute values, so a second onStart moves nothing and only replays the
        // delays.
        animateViews();
    }
    
    @Override
    protected void preInit() {
        super.preInit();
        ActivityUtils.requestScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT); // the orientation of this activity will always be portrait
        // Runs before init, so the fade entrance is in place before the layout appears.
        Utils.overrideEnterTransition(this, TransitionAnimations.FADING_ANIMATIONS);
    }
    
    private void initUi() {
        final Theme theme = Themes.OWLY_LIGHT; // will always be a light theme.
    
        mMainLayoutCl = findViewById(R.id.mainLayout);
        ThemingUtil.Main.toolbar(mMainLayoutCl, theme);
    
        mLogoIv = findViewById(R.id.illustrationIv);
    
        mTitleTv = findViewById(R.id.titleTv);
        mTitleTv.setText(R.string.app_name);
        ThemingUtil.Main.toolbarText(mTitleTv, theme);
        // Starts invisible so it can fade in. The logo gets no alpha change and stays visible from
        // the start.
        mTitleTv.setAlpha(VIEW_MIN_ALPHA);
    
        mDescriptionTv = findViewById(R.id.descriptionTv);
        mDescriptionTv.setText(getString(R.string.pre_sign_in_activity_description_text));
        // getDimensionPixelSize already returns pixels, so the unit has to be PX; passing SP would
        // scale the value a second time.
        mDescriptionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.pre_sign_in_activity_description_text_size));
        ThemingUtil.Main.toolbarText(mDescriptionTv, theme);
        mDescriptionTv.setAlpha(VIEW_MIN_ALPHA);
    
        mSignInButton = findViewById(R.id.signInBtn);
        mSignInButton.setText(R.string.pre_sign_in_activity_button_text);
        mSignInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view) {
                // Calling finish right after starting sign-in removes this screen from the back
                // stack.
                startActivity(SignInActivity.initDirectSignIn(PreSignInActivity.this, true));
                finish();
            }
        });
        ThemingUtil.Main.button(mSignInButton, theme);
        mSignInButton.setAlpha(VIEW_MIN_ALPHA);
    
        mSignInInfoTv = findViewById(R.id.signInInfoTv);
        mSignInInfoTv.setText(R.string.pre_sign_in_activity_sign_in_info_text);
        ThemingUtil.Main.toolbarText(mSignInInfoTv, theme);
        mSignInInfoTv.setAlpha(VIEW_MIN_ALPHA);
    
        mLegacySignInButton = findViewById(R.id.legacySignInBtn);
        mLegacySignInButton.setText(R.string.pre_sign_in_activity_legacy_sign_in_button_text);
        // Same action as the main sign-in button: the same direct sign-in intent, then finish.
        mLegacySignInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view) {
                startActivity(SignInActivity.initDirectSignIn(PreSignInActivity.this, true));
                finish();
            }
        });
        ThemingUtil.Main.button(mLegacySignInButton, theme);
        mLegacySignInButton.setAlpha(VIEW_MIN_ALPHA);
    }
    
    /**
     * Timeline in milliseconds: the logo moves over 0 to 600. After it, the title, description,
     * sign-in button, info text and second button each start 100 later than the one before (600,
     * 700, 800, 900, 1000) and each lasts 250, so the last one ends at 1250.
     */
    private void animateViews() {
        final int[] screenSize = Utils.getScreenSize(this);
        // The integer division runs before negation and float conversion. For example, a height of
        // 1920 gives 640, so every view moves up 640 px; 1000 gives 333.
        final float translationToApply = -(screenSize[1] / 3); // a third of the screen's height
        
        // The logo moves up by the same offset and shrinks to 70 percent, slowing down toward its
        // end position.
        mLogoIv.animate()
                .translationY(translationToApply)
                .scaleX(0.7f)
                .scaleY(0.7f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(600L)
                .start();
        
        // Waits for the logo to finish (600) before fading in and rising by the same offset.
        mTitleTv.animate()
                .alpha(VIEW_MAX_ALPHA)
                .translationY(translationToApply)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(600L)
                .setDuration(250L)
                .start();
        
        mDescriptionTv.animate()
                .alpha(VIEW_MAX_ALPHA)
                .translationY(translationToApply)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(700L)
                .setDuration(250L)
                .start();
        
        mSignInButton.animate()
                .alpha(VIEW_MAX_ALPHA)
                .translationY(translationToApply)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(800L)
                .setDuration(250L)
                .start();
    
        mSignInInfoTv.animate()
                .alpha(VIEW_MAX_ALPHA)
                .translationY(translationToApply)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(900L)
                .setDuration(250L)
                .start();
    
        mLegacySignInButton.animate()
                .alpha(VIEW_MAX_ALPHA)
                .translationY(translationToApply)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(1000L)
                .setDuration(250L)
                .start();
    }
    
}
