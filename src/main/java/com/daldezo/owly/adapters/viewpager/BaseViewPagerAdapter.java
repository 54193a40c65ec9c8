/*
 * Holds an ordered list of BaseFragment pages for a ViewPager and answers the pager's
 * position-based queries from that list. It also passes back presses, network changes and touch
 * interception on to the pages. Pages must be added with addFragment before the pager reads the
 * count. The position doubles as the item id, and titles come from an optional PageTitleLookup.
 * Fragments the manager already holds can be found again by the tag from getTagForFragment, which
 * depends on setViewPagerId having been called.
 */
package com.daldezo.owly.adapters.viewpager;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.daldezo.owly.listeners.TouchEventDispatchingInterceptable;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.ui.base.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/*
    The ViewPager adapter that may be used for a more proper fragments management.
 */
public abstract class BaseViewPagerAdapter extends FragmentPagerAdapter implements TouchEventDispatchingInterceptable {
    
    protected FragmentManager fragmentManager;
    protected List<BaseFragment> fragments;
    
    /**
     * Used only to build fragment tags; it stays 0 until setViewPagerId is called.
     */
    protected int viewPagerId;
    
    private BaseViewPagerAdapter.PageTitleLookup mPageTitleLookup;
    
    
    protected BaseViewPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = new ArrayList<>();
    }
    


    public void addFragment(final BaseFragment fragment) {
        fragments.add(fragment);
    }
    
    
    
    @Override
    public int getCount() {
        return (fragments != null) ? fragments.size() : 0;
    }
    
    
    
    @Override
    public BaseFragment getItem(int position) {
        return getFragment(position);
    }
    


    @Override
    public CharSequence getPageTitle(final int position) {
        // Without a lookup the base adapter's default title is returned.
        if(mPageTitleLookup != null) {
            return mPageTitleLookup.getPageTitle(position);
        } else {
            return super.getPageTitle(position);
        }
    }



    @Override
    public long getItemId(int position) {
        // Using the position as the id ties each page, and the tag built by getTagForFragment, to
        // its index in the list.
        return position;
    }
    


    public BaseFragment getFragment(int position) {
        if(fragments != null) {
            // Out-of-range positions yield null rather than throwing.
            if(position >= 0 && position < fragments.size()) {
                return fragments.get(position);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }



    public BaseFragment getFragmentForTag(final String tag) {
        if(fragmentManager == null) return null;


        // Yields null when no fragment carries the tag or when the one found is not a
        // BaseFragment.
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment != null && fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        } else {
            return null;
        }
    }



    /**
     * Returns the live list, so changes made through it change the pages the adapter reports.
     */
    public List<BaseFragment> getFragments() {
        return fragments;
    }
    


    public boolean hasFragmentWithTag(final String tag) {
        return (getFragmentForTag(tag) != null);
    }



    /**
     * Returns true only when every page returns true. It stops at the first page that returns
     * false, so later pages are not asked. An empty list gives true.
     */
    public boolean onBackPressed() {  
        for(final BaseFragment fragment : fragments) {
            if(!fragment.onBackPressed()) return false;
        }

        return true;
    }



    /**
     * Only pages implementing NetworkStateReceiver.Listener are notified; all others are skipped.
     */
    public void onNetworkAvailable() {
        for(final BaseFragment fragment : fragments) { 
            if(fragment instanceof NetworkStateReceiver.Listener) {
                ((NetworkStateReceiver.Listener)fragment).onConnected();
            }
        }
    }



    public void onNetworkUnavailable() {
        for(final BaseFragment fragment : fragments) { 
            if(fragment instanceof NetworkStateReceiver.Listener) {
                ((NetworkStateReceiver.Listener)fragment).onDisconnected();
            }
        }
    }
    


    @Override
    public boolean interceptTouchEventDispatching(final MotionEvent motionEvent) {
        // The first page that claims the event wins, and pages after it are not consulted. No
        // claim gives false.
        for(final BaseFragment fragment : fragments) { 
            if(fragment.interceptTouchEventDispatching(motionEvent)) {
                return true;
            }
        }

        return false;
    }


    public void setPageTitleLookup(final BaseViewPagerAdapter.PageTitleLookup pageTitleLookup) {
        this.mPageTitleLookup = pageTitleLookup;
    }


    public void setViewPagerId(final int viewPagerId) {
        this.viewPagerId = viewPagerId;
    }



    /**
     * With viewPagerId left at 0, position 2 gives android:switcher:0:2.
     */
    public String getTagForFragment(final int position) {
        return "android:switcher:"+viewPagerId+":"+position; // imitating the ViewPager's behavior
    }
    


    public interface PageTitleLookup {


        String getPageTitle(int position);


    }

}
