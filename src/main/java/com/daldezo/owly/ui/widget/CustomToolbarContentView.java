/*
 * Stacks two single-line bold TextViews at the start edge, vertically centered, and cross-fades
 * between them by a 0 to 1 ratio passed in as the toolbar changes. setText() sets both texts
 * together. The constructor applies ratio 0, so the initial text shows before any ratio arrives.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldezo.commonwidgets.listeners.OnRatioChangeListener;

/**
 * A toolbar title that switches between two texts with the toolbar's state: the initial text
 * fades out upwards while the final one fades in from below.
 */
public class CustomToolbarContentView extends FrameLayout implements OnRatioChangeListener
{

    private final TextView mInitialTextTv;
    private final TextView mFinalTextTv;


    public CustomToolbarContentView(Context context)
    {
        this(context, null);
    }


    public CustomToolbarContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Created in this order, so the final text is drawn above the initial one where they
        // overlap.
        mInitialTextTv = createTextView(context);
        mFinalTextTv = createTextView(context);
        onRatioChanged(0f);
    }


    private TextView createTextView(final Context context)
    {
        final TextView textView = new TextView(context);

        // setTextSize(float) takes scaled pixels, so 20 follows the user's font size setting.
        textView.setTextSize(20);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setMaxLines(1);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        return textView;
    }


    public void setText(String initialText, String finalText)
    {
        mInitialTextTv.setText(initialText);
        mFinalTextTv.setText(finalText);
    }


    /**
     * 0 shows the initial text, 1 the final one.
     */
    @Override
    public void onRatioChanged(float newRatio)
    {
        // With ratio 0.25 at density 2, the shift is 32 px. The initial text gets alpha 0.75 and
        // rises 8 px. The final text gets alpha 0.25 and sits 24 px below its place.
        final float shift = getResources().getDisplayMetrics().density * 16f;

        mInitialTextTv.setAlpha(1f - newRatio);
        mInitialTextTv.setTranslationY(-shift * newRatio);
        mFinalTextTv.setAlpha(newRatio);
        mFinalTextTv.setTranslationY(shift * (1f - newRatio));
    }

}
