/*
 * Shows a small preview of a theme. init inflates a layout holding a toolbar, a card and a button
 * and adds it to this frame. setTheme paints the background, toolbar, card and button with the
 * theme's content-container background, toolbar, card released-state and accent colors.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;

public class ThemeMiniPreviewView extends FrameLayout {
    
    private View mRootView;
    
    private View mToolbarView;
    private View mCardView;
    private View mFabView;
    
    /**
     * Null until setTheme; updateUiElements reads it and is called only from there.
     */
    private Theme mTheme;
    
    
    public ThemeMiniPreviewView(Context context) {
        super(context);
        
        init();
    }
    
    public ThemeMiniPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    public ThemeMiniPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        init();
    }
    
    public ThemeMiniPreviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        
        init();
    }
    
    private void init() {
        initRootView();
        initUiElements();
    }
    
    private void initRootView() {
        // Inflated without a parent, so the root's XML layout params are not applied before
        // addView.
        mRootView = FrameLayout.inflate(getContext(), R.layout.theme_mini_preview_view_layout, null);
        addView(mRootView);
    }
    
    private void initUiElements() {
        mToolbarView = mRootView.findViewById(R.id.toolbar);
        mCardView = mRootView.findViewById(R.id.cardView);
        mFabView = mRootView.findViewById(R.id.fabView);
    }
    
    private void updateUiElements() {
        mRootView.setBackgroundColor(mTheme.getGeneralTheme().getPrimaryContentContainerBackgroundColor());
        mToolbarView.setBackgroundColor(mTheme.getToolbarTheme().getColor());
        mCardView.setBackgroundColor(mTheme.getCardItemTheme().getReleasedStateColor());
        mFabView.setBackgroundColor(mTheme.getGeneralTheme().getAccentColor());
    }
    
    /**
     * Returns this so calls can be chained. A null theme makes updateUiElements throw when it
     * reads the theme's colors.
     */
    public ThemeMiniPreviewView setTheme(Theme theme) {
        mTheme = theme;
        
        updateUiElements();
        
        return this;
    }
    
}
