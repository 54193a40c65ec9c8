package com.daldezo.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.daldezo.dialogs.adapters.model.ActionItem;
import com.daldezo.dialogs.listeners.OnItemPickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing actions; tapping one reports it to the pick listener and closes the dialog.
 */
public class ActionPickerDialog extends BaseDialog {
    
    private List<ActionItem> mItems = new ArrayList<>();
    private int mItemTextColor = 0xDE000000;
    private OnItemPickListener<ActionItem> mOnItemPickListener;
    
    
    private ActionPickerDialog(@NonNull final Context context) {
        super(context);
    }
    
    public static ActionPickerDialog init(@NonNull final Context context) {
        return new ActionPickerDialog(context);
    }
    
    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        final LinearLayout itemsLl = new LinearLayout(context);
        itemsLl.setOrientation(LinearLayout.VERTICAL);
        
        final TypedValue selectableBackground = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectableBackground, true);
        
        for(final ActionItem item : mItems) {
            final TextView itemTv = new TextView(context);
            itemTv.setText(item.getItemModel().getTitle());
            itemTv.setTextColor(mItemTextColor);
            itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            itemTv.setPadding(dpToPx(24), dpToPx(14), dpToPx(24), dpToPx(14));
            itemTv.setBackgroundResource(selectableBackground.resourceId);
            itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if(mOnItemPickListener != null) {
                        mOnItemPickListener.onItemPicked(item);
                    }
                    
                    dismiss();
                }
            });
            itemsLl.addView(itemTv);
        }
        
        final ScrollView scrollView = new ScrollView(context);
        scrollView.addView(itemsLl);
        
        return scrollView;
    }
    
    /**
     * Takes effect when the dialog is first shown.
     */
    public void setItems(@NonNull final List<ActionItem> items) {
        mItems = items;
    }
    
    public void setItemTextColor(@ColorInt final int color) {
        mItemTextColor = color;
    }
    
    public void setOnItemPickListener(final OnItemPickListener<ActionItem> listener) {
        mOnItemPickListener = listener;
    }
    
}
