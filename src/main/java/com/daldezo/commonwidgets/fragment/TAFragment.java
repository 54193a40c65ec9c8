package com.daldezo.commonwidgets.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A view-based fragment that a {@link TAFragmentHolder} stacks, shows and drives through the
 * lifecycle of its activity.
 */
public interface TAFragment {
    
    View getView();
    
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    /**
     * @return true if the default back action (closing this fragment, or the activity when it is
     * the last one) should run; false if the fragment handled the press itself.
     */
    boolean onBackPressed();
    
    void onBecameFullyVisible();
    
    void onConfigurationChanged(Configuration newConfiguration);
    
    void onDestroy();
    
    void onPause();
    
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    
    void onRestoreState(Bundle state);
    
    void onResume();
    
    void onSaveState(Bundle state);
    
    void onStart();
    
    void onStop();
    
    void onTransitionAnimationEnd();
    
    void onTransitionAnimationStart();
    
}
