package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldezo.owly.model.Progress;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.util.Utils;

/**
 * An overlay on a message's attachment that shows how far the message has been sent (e.g. the
 * upload of its media), as a bar and a percentage.
 */
public class MessageInfoView extends LinearLayout
{

    private static final long FADE_DURATION = 150L;


    private final ProgressBar mProgressBar;
    private final TextView mPercentTv;

    public MessageInfoView(Context context)
    {
        this(context, null);
    }


    public MessageInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x80000000);
        setVisibility(View.GONE);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(Utils.dpToPx(context, 120), LayoutParams.WRAP_CONTENT));

        mPercentTv = new TextView(context);
        mPercentTv.setTextColor(0xFFFFFFFF);
        addView(mPercentTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }


    public void setTheme(Theme theme)
    {
        Utils.setProgressBarColor(mProgressBar, theme.getGeneralTheme().getAccentColor());
    }


    /**
     * The message whose progress is shown; it becomes the view's tag, so the overlay of a message
     * can be found with findViewWithTag.
     */
    public void setMessageId(long messageId)
    {
        setTag(messageId);
    }


    public void setProgress(Progress progress)
    {
        mProgressBar.setProgress(progress.getPercent());
        mPercentTv.setText(progress.getPercent() + "%");
    }


    public void show()
    {
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
    }


    public void hide(boolean animated)
    {
        animate().cancel();

        if(!animated || (getVisibility() != View.VISIBLE))
        {
            setVisibility(View.GONE);
            return;
        }

        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                setVisibility(View.GONE);
            }
        }).start();
    }

}
