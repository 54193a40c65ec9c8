/*
 * Shows a scrollable radio list with one button per option and reports the checked option through
 * the positive button. mSelectedItem is shared by three paths: setSelectedItem presets it, each
 * button's check listener overwrites it, and the positive button reads it. Call the selection and
 * colour setters before a(...) builds the view, because it reads them only then. Later calls don't
 * restyle or recheck buttons that are already built.
 */
package com.daldezo.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.daldezo.dialogs.adapters.model.OptionItem;
import com.daldezo.dialogs.listeners.OnItemPickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog listing options to choose from. The positive button reports the chosen options (one at
 * most, in single choice) to the pick listener; the negative one only closes the dialog.
 */
public class OptionsDialog extends BaseDialog {
    
    private final List<OptionItem> mItems;
    /**
     * Always holds an element of mItems or null, so equals checks and the reported item refer to
     * the listed instance.
     */
    private OptionItem mSelectedItem;
    
    /**
     * Black at alpha 0xDE, which is 222 of 255 or about 87 %.
     */
    private int mItemTextColor = 0xDE000000;
    private int mItemIconColor = 0xFF00897B;
    
    private OnItemPickListener<List<OptionItem>> mOnItemPickListener;
    
    
    private OptionsDialog(@NonNull final Context context, @NonNull final List<OptionItem> items) {
        super(context);
        mItems = items;
    }
    
    public static OptionsDialog initSingleChoice(@NonNull final Context context, @NonNull final List<OptionItem> items) {
        return new OptionsDialog(context, items);
    }
    
    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        final RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setPadding(dpToPx(16), 0, dpToPx(24), 0);
        
        for(final OptionItem item : mItems) {
            final RadioButton radioButton = new RadioButton(context);
            // RadioGroup keeps only one button checked by tracking view ids, so every button needs
            // its own id.
            radioButton.setId(View.generateViewId());
            radioButton.setText(item.getItemModel().getTitle());
            radioButton.setTextColor(mItemTextColor);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioButton.setPadding(dpToPx(8), dpToPx(12), 0, dpToPx(12));
            radioButton.setButtonTintList(ColorStateList.valueOf(mItemIconColor));
            // The button is added before it is checked so that the group records it as its checked
            // child.
            radioGroup.addView(radioButton);
            // Equality compares option ids; with no selection, null matches nothing and every
            // button stays unchecked.
            radioButton.setChecked(item.equals(mSelectedItem));
            // The listener is set after the initial check, so that check does not fire it;
            // mSelectedItem already equals the item then.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
                    // Only the newly checked button updates the selection; the uncheck event of
                    // the previous button is ignored.
                    if(isChecked) {
                        mSelectedItem = item;
                    }
                }
            });
        }
        
        final ScrollView scrollView = new ScrollView(context);
        scrollView.addView(radioGroup);
        
        return scrollView;
    }
    
    public void setPositiveButtonText(final CharSequence text) {
        setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if(mOnItemPickListener != null) {
                    // Sends a one-element list, or an empty list when nothing was checked; null is
                    // never sent.
                    mOnItemPickListener.onItemPicked((mSelectedItem != null)
                                                     ? Collections.singletonList(mSelectedItem)
                                                     : new ArrayList<OptionItem>());
                }
            }
        });
    }
    
    public void setNegativeButtonText(final CharSequence text) {
        setNegativeButton(text, null);
    }
    
    /**
     * Checks the listed option standing for the given one (same option id).
     */
    public void setSelectedItem(final OptionItem item) {
        // indexOf uses OptionItem.equals, so any item with a matching id finds the listed one. For
        // example, a new item wrapping an option with id 7 returns the listed item with id 7. With
        // no match the selection becomes null.
        final int index = mItems.indexOf(item);
        mSelectedItem = (index != -1) ? mItems.get(index) : null;
    }
    
    public void setItemTextColor(@ColorInt final int color) {
        mItemTextColor = color;
    }
    
    public void setItemIconColor(@ColorInt final int color) {
        mItemIconColor = color;
    }
    
    public void setOnItemPickListener(final OnItemPickListener<List<OptionItem>> listener) {
        mOnItemPickListener = listener;
    }
    
}
