/*
 * Pages through a list of ready-made views, adding each view to the pager's container when its
 * page is created and removing it when the page is destroyed. The view itself serves as the page
 * key, and isViewFromObject compares keys by identity. Titles come from views that implement
 * Captionable; any other view gets an empty string.
 */
package com.daldezo.owly.adapters.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.daldezo.adapster.model.markers.Captionable;

import java.util.ArrayList;

public class SelectionViewPagerAdapter<T extends View> extends PagerAdapter {


    private ArrayList<T> mItems;


    public SelectionViewPagerAdapter() {
        mItems = new ArrayList<>();
    }


    @NonNull
    @Override
    public Object instantiateItem(final @NonNull ViewGroup container, final int position) {
        final View item = getItem(position);
        container.addView(item);

        return item;
    }


    @Override
    public void destroyItem(final @NonNull ViewGroup container, final int position, final @NonNull Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return (mItems != null) ? mItems.size() : 0;
    }


    public View getItem(final int position) {
        // After recycle the list is null, so this returns null and the count is 0. A position
        // outside a live list throws.
        return (mItems != null) ? mItems.get(position) : null;
    }


    public void addItem(final T item) {
        mItems.add(item);
        // Notifying makes the pager re-read the count and show the new page.
        notifyDataSetChanged();
    }


    @Override
    public boolean isViewFromObject(final @NonNull View view, final @NonNull Object object) {
        return (view == object);
    }


    @Override
    public CharSequence getPageTitle(final int position) {
        final View item = getItem(position);

        if(item instanceof Captionable) {
            return ((Captionable) item).getCaption();
        }

        return "";
    }


    /**
     * addItem cannot be used after this call, because the list is not recreated.
     */
    public void recycle() {
        if(mItems != null) {
            mItems.clear();
            mItems = null;
        }
    }


}
