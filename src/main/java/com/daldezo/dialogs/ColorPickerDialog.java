/*
 * Builds a grid of round colour swatches from a fixed table of twenty opaque colours and shows it
 * as the dialog's content. init is the only way to create the dialog; it fixes the colour to
 * outline and the pick listener. a(...) then lays out the swatches five to a row. Each swatch's
 * click hands its own colour to the listener and then dismisses the dialog.
 */
package com.daldezo.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.daldezo.dialogs.listeners.OnItemPickListener;

/**
 * A dialog with a palette of colour swatches; the current colour is outlined. Tapping a swatch
 * reports its colour to the pick listener and closes the dialog.
 */
public class ColorPickerDialog extends BaseDialog {
    
    /**
     * With twenty colours this gives four full rows; a table length that is not a multiple of five
     * leaves a shorter last row.
     */
    private static final int COLUMN_COUNT = 5;
    
    private static final int[] COLORS = {
        0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
        0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
        0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
        0xFFFF5722, 0xFF795548, 0xFF9E9E9E, Color.WHITE, Color.BLACK
    };
    
    /**
     * Compared by exact ARGB value, alpha included, so a colour missing from the table leaves
     * every swatch with the thin outline.
     */
    private final int mSelectedColor;
    private final OnItemPickListener<Integer> mOnItemPickListener;
    
    
    private ColorPickerDialog(@NonNull final Context context, final int selectedColor, final OnItemPickListener<Integer> listener) {
        super(context);
        mSelectedColor = selectedColor;
        mOnItemPickListener = listener;
    }
    
    public static ColorPickerDialog init(@NonNull final Context context,
                                         @ColorInt final int selectedColor,
                                         final OnItemPickListener<Integer> listener) {
        return new ColorPickerDialog(context, selectedColor, listener);
    }
    
    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        final int size = dpToPx(40);
        final int margin = dpToPx(6);
        final LinearLayout paletteLl = new LinearLayout(context);
        paletteLl.setOrientation(LinearLayout.VERTICAL);
        paletteLl.setPadding(dpToPx(18), 0, dpToPx(18), 0);
        LinearLayout rowLl = null;
        
        for(int i = 0; i < COLORS.length; i++) {
            // Starts a row at i = 0, 5, 10 and 15; because i = 0 always starts one, rowLl is never
            // null when a swatch is added.
            if((i % COLUMN_COUNT) == 0) {
                rowLl = new LinearLayout(context);
                paletteLl.addView(rowLl);
            }
            
            final int color = COLORS[i];
            final GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            // The picked swatch gets a 3 dp dark-grey ring and every other swatch a 1 dp
            // light-grey one.
            swatch.setStroke(dpToPx((color == mSelectedColor) ? 3 : 1), (color == mSelectedColor) ? Color.DKGRAY : Color.LTGRAY);
            
            final View swatchView = new View(context);
            swatchView.setBackground(swatch);
            swatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A null listener is allowed; the dialog still closes.
                    if(mOnItemPickListener != null) {
                        mOnItemPickListener.onItemPicked(color);
                    }
                    
                    dismiss();
                }
            });
            
            // Each cell is 40 dp plus 6 dp of margin on both sides, so 52 dp; a row of five needs
            // 260 dp, plus 36 dp of side padding.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            rowLl.addView(swatchView, params);
        }
        
        return paletteLl;
    }
    
}
