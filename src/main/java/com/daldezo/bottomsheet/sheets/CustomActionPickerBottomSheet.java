/*
 * Builds its content on each show: a bold title row over a RecyclerView whose Adapter works over
 * the given items and resources. The adapter binds each item as usual and then hands it
 * mOnItemClickListener, which turns a click into a call to the selection listener and, when set, a
 * dismiss. Title text and color live in fields and are pushed to the title view whenever one
 * exists, so the setters work before and after show. Instances come from init, which fixes the
 * holder and resource type parameters to their base types.
 */
package com.daldezo.bottomsheet.sheets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.markers.ItemResources;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.bottomsheet.BottomSheet;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.bottomsheet.sheets.listeners.OnItemSelectedListener;

import java.util.List;

/**
 * A sheet with an optional title above a list of action items. Tapping an item reports it to the
 * selection listener and, if so set, dismisses the sheet.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CustomActionPickerBottomSheet<IT extends BaseActionItem<?, ?, ?>, VH extends BaseItem.ViewHolder<?>, R extends ItemResources> extends BottomSheet {
    
    // Passed to each new Adapter as is, so the sheet shows what this list holds at show time
    // rather than a copy of it.
    private final List<IT> mItems;
    private final ItemResources mResources;
    
    private CharSequence mTitle = "";
    private int mTitleTextColor = Color.BLACK;
    // Null until the first show; each show replaces it with a new view.
    private TextView mTitleTv;
    
    private boolean mDismissOnItemSelection = true;
    private OnItemSelectedListener<? super IT> mOnItemSelectedListener;
    
    // Raw type, so the one listener fits every item's setOnItemClickListener; the clicked item is
    // cast back to IT before it is reported.
    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClicked(final View view, final Object item, final int position) {
            if(mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected((IT) item);
            }
            
            if(mDismissOnItemSelection) {
                // Runs after the selection listener, and always with the slide-out animation.
                dismiss(true);
            }
        }
    };
    
    
    private CustomActionPickerBottomSheet(final Activity activity, final List<IT> items, final ItemResources resources) {
        super(activity);
        mItems = items;
        mResources = resources;
    }
    
    // The only way to build a sheet, since the constructor is private; VH and R are fixed to
    // BaseItem.ViewHolder and ItemResources.
    public static <IT extends BaseActionItem<?, ?, ?>> CustomActionPickerBottomSheet<IT, BaseItem.ViewHolder<?>, ItemResources> init(@NonNull final Activity activity,
                                                                                                                                       @NonNull final List<IT> items,
                                                                                                                                       final ItemResources resources) {
        return new CustomActionPickerBottomSheet<>(activity, items, resources);
    }
    
    @Override
    protected View createContentView(@NonNull final Context context) {
        // 16 dp in pixels; at density 2 this is 32, giving 16 px above and below the whole content
        // and 32 px to the sides of the title.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        final LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(0, padding / 2, 0, padding / 2);
        
        mTitleTv = new TextView(context);
        mTitleTv.setPadding(padding, padding / 2, padding, padding / 2);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
        contentView.addView(mTitleTv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Applies a title or color that was set before the view existed.
        updateTitle();
        
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Adapter<IT>(context, mItems, mResources) {
            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
                // The item binds itself first; the click listener is attached afterwards on every
                // bind, because a holder can be reused for another position.
                super.onBindViewHolder(holder, position);
                ((BaseActionItem) getItem(position)).setOnItemClickListener((BaseItem.ViewHolder) holder, mOnItemClickListener);
            }
        });
        contentView.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        return contentView;
    }
    
    private void updateTitle() {
        if(mTitleTv != null) {
            mTitleTv.setText(mTitle);
            mTitleTv.setTextColor(mTitleTextColor);
            // TextUtils.isEmpty treats null as empty too, so a null title also hides the row.
            mTitleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * An empty title hides the title row.
     */
    public void setTitle(final CharSequence title) {
        mTitle = title;
        updateTitle();
    }
    
    public void setTitleTextColor(@ColorInt final int color) {
        mTitleTextColor = color;
        updateTitle();
    }
    
    public void setDismissOnItemSelection(final boolean dismissOnItemSelection) {
        mDismissOnItemSelection = dismissOnItemSelection;
    }
    
    public void setOnItemSelectedListener(final OnItemSelectedListener<? super IT> listener) {
        mOnItemSelectedListener = listener;
    }
    
}
