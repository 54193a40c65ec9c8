/*
 * Lays out a chat-style bubble made of two children: a message TextView and a timestamp container.
 * The timestamp tucks into free space after the last line of text, sits beside the message, or
 * drops below it. onFinishInflate binds both children by id. onMeasure measures them and hands the
 * available width to calculateOccupiedSize, which picks the arrangement and returns the bubble
 * size. onLayout then pins the message to the top-left and the timestamp to the bottom-right of
 * the padded area, so the chosen size alone decides whether they share a line. Children carry this
 * class's LayoutParams so their margins are counted.
 */
package com.daldezo.commonwidgets.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.commonwidgets.utils.ViewUtils;

import commonwidgets.daldezo.com.commonwidgets.R;

/*
*
*       ┌────────────────────────────┐
*       │        MESSAGE TEXT        │
*       │                     STAMP  │
*       └────────────────────────────┘
*       ┌────────────────────────────┐
*       │  MESSAGE TEXT              │
*       │  MESSAGE TEXT     STAMP    │
*       │  MESSAGE TEXT              │
*       └────────────────────────────┘
*       ┌────────────────────────────┐
*       │  MESSAGE TEXT              │
*       │  MESSAGE TEXT              │
*       │            ┌─────────────┐ │
*       │            │ TIME STAMP  │ │
*       │            └─────────────┘ │
*       └────────────────────────────┘
* 
*/
public class TAMessageView extends ViewGroup {
  
    public static final String TAG = "TAMessageView";
    
    /**
     * Assigned only in onFinishInflate; every measure, layout and show/hide call reads them, so
     * they must be bound before any of those run.
     */
    private View            mTimestampContainerView;
    private TextView        mMessageTv;
    
    /* Temporary object to use for containing the text bounds data */
    private Rect            mTextBounds;
    
    
    
    public TAMessageView(final Context context) {
        super(context);
        init();
    }



    public TAMessageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    public TAMessageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    public TAMessageView(final Context context,
                         final AttributeSet attrs,
                         final int defStyleAttr,
                         final int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }



    private int[] calculateOccupiedSize(final int availableWidth) {
        final int messageWidth;
        final int messageHeight;
        final int timestampWidth;
        final int timestampHeight;
        final int lastCharacterEndX;
        
        final int horizontalPadding;
        final int verticalPadding;
        
        // An empty or gone message zeroes the last-character metrics, so the whole message width
        // (zero when gone) counts as free space after the text.
        if(TextUtils.isEmpty(mMessageTv.getText()) || ViewUtils.isGone(mMessageTv)) {
            /* Cannot do much more without a message */
            mTextBounds.set(0, 0, 0, 0);
            lastCharacterEndX = 0;
        } else {
            final String msgTvText = mMessageTv.getText().toString();
            // The text is non-empty on this branch, so the index is at least 0.
            final int lastCharIndex = msgTvText.length()-1;
            
            final Layout layout = mMessageTv.getLayout();
            // getPrimaryHorizontal gives the x where the last character starts on its line; adding
            // that character's glyph width below gives roughly where the text ends.
            lastCharacterEndX = (int) layout.getPrimaryHorizontal(lastCharIndex);
            
            // Only the last character is measured, written into the reused rectangle so no Rect is
            // allocated on each measure pass.
            mMessageTv.getPaint().getTextBounds(msgTvText, lastCharIndex, lastCharIndex+1, mTextBounds);
        }
    
        /* Original dimensions of the message TextView */
        messageWidth = getOccupiedWidth(mMessageTv);
        messageHeight = getOccupiedHeight(mMessageTv);
    
        /* Original dimensions of the timestamp container */
        timestampWidth = getOccupiedWidth(mTimestampContainerView);
        timestampHeight = getOccupiedHeight(mTimestampContainerView);
    
        /*
        *   Calculating the remaining space from the last character of
        *   the last line of the message view and on.
        */
        final int remainingSpaceWidth = messageWidth-(lastCharacterEndX+mTextBounds.width());
        // Width needed to place the timestamp beside the whole message rather than inside its last
        // line.
        final int occupiedSpaceWidth = timestampWidth+messageWidth;
    
        /* the horizontal and vertical paddings of the MessageView */
        horizontalPadding = getPaddingLeft()+getPaddingRight();
        verticalPadding = getPaddingTop()+getPaddingBottom();
        
        /* Determining whether the timestamp should land on the same line as the message */
        final boolean shouldLayoutTimestampOnSameLine = (remainingSpaceWidth >= timestampWidth);
        final boolean shouldLayoutTimestampBelow;
        
        /* calculating the final width of the MessageView */
        final int finalWidth;
        // Example: message 200, timestamp 50 and padding 16 need 266. With 300 available the stamp
        // goes beside the message and the width is 266; with 240 it goes below and the width falls
        // back to 216. UNSPECIFIED passes Integer.MAX_VALUE, so that case always lands in the else
        // branch.
        if (occupiedSpaceWidth + horizontalPadding > availableWidth) {
            shouldLayoutTimestampBelow = true;
            
            finalWidth = horizontalPadding + messageWidth;
        } else {
            shouldLayoutTimestampBelow = false;
            
            finalWidth = horizontalPadding + occupiedSpaceWidth;
        }
        
        /*
        *   calculating the final height of the MessageView (should be the maximum height to accomodate the items)
        */
        final int finalHeight = (!shouldLayoutTimestampBelow || shouldLayoutTimestampOnSameLine) && !ViewUtils.isGone(mMessageTv)
                                     ? verticalPadding+(messageHeight-(mMessageTv.getLineHeight()>timestampHeight ? timestampHeight : mMessageTv.getLineHeight()))+timestampHeight
                                     : verticalPadding+messageHeight+timestampHeight;
        
        return new int[] {finalWidth, finalHeight};
    }



    /**
     * Height a child claims here: measured height plus top and bottom margins, or 0 when gone.
     * Margins are added only when the child carries this class's LayoutParams.
     */
    private int getOccupiedHeight(final View view) {
        if(ViewUtils.isGone(view)) {
            return 0;
        }
        
        int finalHeight = view.getMeasuredHeight();
        
        if(view.getLayoutParams() instanceof LayoutParams) {
            final LayoutParams params = (LayoutParams) view.getLayoutParams();
            finalHeight += params.topMargin+params.bottomMargin;
        }
        
        return finalHeight;
    }



    /**
     * Width counterpart of getOccupiedHeight, adding left and right margins.
     */
    private int getOccupiedWidth(final View view) {
        if(ViewUtils.isGone(view)) {
            return 0;
        }
        
        int finalWidth = view.getMeasuredWidth();
    
        if(view.getLayoutParams() instanceof LayoutParams) {
            final LayoutParams params = (LayoutParams) view.getLayoutParams();
            finalWidth += params.leftMargin+params.rightMargin;
        }
        
        return finalWidth;
    }



    /**
     * Runs from every constructor, before inflation binds the children.
     */
    private void init() {
        mTextBounds = new Rect();
    }



    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        // Rejecting other params types makes ViewGroup convert a child's params through
        // generateLayoutParams, so the casts in onLayout always find margin fields.
        return (p instanceof LayoutParams);
    }



    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }



    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        // Used for children inflated from XML, reading their layout margin attributes.
        return new LayoutParams(getContext(), attrs);
    }



    @Override
    protected LayoutParams generateLayoutParams(final ViewGroup.LayoutParams params) {
        // Wraps params of another type so the child passes checkLayoutParams.
        return new LayoutParams(params);
    }



    /**
     * GONE rather than INVISIBLE makes the message's occupied size 0, so the next measure shrinks
     * the bubble to the timestamp alone.
     */
    public void hideMessage() {
        mMessageTv.setVisibility(View.GONE);
    }



    /**
     * A gone timestamp has size 0, so the height formula leaves the message's full height and the
     * width equals the message plus padding.
     */
    public void hideTimestamp() {
        mTimestampContainerView.setVisibility(View.GONE);
    }



    public boolean isMessageVisible() {
        return ViewUtils.isVisible(mMessageTv);
    }



    public boolean isTimestampVisible() {
        return ViewUtils.isVisible(mTimestampContainerView);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    
        /*
         *  In order to reduce the complexity for the developer, having only a mandatory min level of customization,
         *  requiring him/her to strictly provide concrete views, with ids matching those which this View will search for.
         */
    
        /*
        *   Making sure that there are either 1 or 2 child Views within the container.
        */
        if (getChildCount() == 0 || getChildCount() > 2) {
            throw new IllegalStateException("The Message View must contain exactly 2 child views, amongst which should be the Message Text (R.id.message) View and Time Stamp Container (R.id.timestamp_container).");
        }
    
        /*
        *   Fetching the Time Stamp Container and Message Text Views.
        */
        mMessageTv = findViewById(R.id.message);
    
        if (mMessageTv == null) {
            throw new IllegalStateException("The Message View must contain the Message Text View (R.id.message).");
        }
    
        mTimestampContainerView = findViewById(R.id.timestamp_container);
    
        if (mTimestampContainerView == null) {
            throw new IllegalStateException("The Message View must contain the Timestamp Container (R.id.timestamp_container).");
        }
    }



    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int contentTop = getPaddingTop();
        final int contentBottom = getPaddingBottom();
        final int contentLeft = getPaddingLeft();
        // Content box is this view's bounds minus padding on each side.
        final int contentWidth = r-l-contentLeft-getPaddingRight();
        final int contentHeight = b-t-contentTop-contentBottom;
        
        if(!ViewUtils.isGone(mMessageTv)) {
            final LayoutParams params = (LayoutParams) mMessageTv.getLayoutParams();
            
            // The message is anchored to the top-left of the padded area, offset by its own
            // margins, at its measured size.
            final int top = contentTop+params.topMargin;
            final int left = contentLeft+params.leftMargin;
            final int right = left+mMessageTv.getMeasuredWidth();
            final int bottom = top+mMessageTv.getMeasuredHeight();
            mMessageTv.layout(left, top, right, bottom);
        }
        
        if(!ViewUtils.isGone(mTimestampContainerView)) {
            final LayoutParams params = (LayoutParams) mTimestampContainerView.getLayoutParams();
    
            // The timestamp is anchored to the bottom-right of the padded area. When
            // calculateOccupiedSize shortened the height by a line, the timestamp shares the
            // message's last line; when it widened the bubble, the timestamp sits to the message's
            // right.
            final int bottom = contentTop+contentHeight-params.bottomMargin;
            final int top = bottom-mTimestampContainerView.getMeasuredHeight();
            final int right = contentLeft+contentWidth-params.rightMargin;
            final int left = right-mTimestampContainerView.getMeasuredWidth();
            mTimestampContainerView.layout(left, top, right, bottom);
        }
    }



    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        
        // Children are measured against this view's own specs before their sizes are read.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        
        // An UNSPECIFIED width is treated as unbounded, so the side-by-side arrangement is chosen.
        final int[] dimens = calculateOccupiedSize(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize);
        // Only an exact width is taken as is; otherwise the content width is capped by the spec
        // size, unless the width is unspecified. Height is never constrained by heightMeasureSpec.
        final int width = (widthMode == MeasureSpec.EXACTLY) ? widthSize
                : (widthMode == MeasureSpec.UNSPECIFIED ? dimens[0] : Math.min(dimens[0], widthSize));
        final int height = dimens[1];
        
        setMeasuredDimension(width, height);
    }



    public void showMessage() {
        mMessageTv.setVisibility(View.VISIBLE);
    }



    public void showTimestamp() {
        mTimestampContainerView.setVisibility(View.VISIBLE);
    }
    
    
    
    /**
     * Margin-aware params that children carry. onLayout and getOccupiedWidth/Height read their
     * margins.
     */
    public static class LayoutParams extends MarginLayoutParams {
    
        public LayoutParams(final int width, final int height) {
            super(width, height);
        }
    
    
    
        public LayoutParams(final Context c, final AttributeSet attrs) {
            super(c, attrs);
        }
    
    
    
        public LayoutParams(final ViewGroup.LayoutParams source) {
            super(source);
        }
        
    }
    
}
