// Stands in for the PersistentSearchView library (com.paulrybitskyi:persistentsearchview), whose
// served build needs the maker's adapter library: a search bar (back button, query input, an
// optional right button) above a list of suggestions that shows while the view is expanded.
package com.paulrybitskyi.persistentsearchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldezo.owly.R;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;

import java.util.List;

/**
 * Lacks the library's clear and voice input buttons, progress bar and dimmed background; only the
 * back button, input, right button and suggestion list exist.
 */
public class PersistentSearchView extends LinearLayout {

    private final ImageView mLeftButtonIv;
    private final ImageView mRightButtonIv;
    private final EditText mInputEt;
    private final LinearLayout mSuggestionsLl;

    private OnSearchQueryChangeListener mOnSearchQueryChangeListener;
    private OnSearchConfirmedListener mOnSearchConfirmedListener;
    private OnSuggestionChangeListener mOnSuggestionChangeListener;
    private String mQuery = "";
    private int mTextColor;
    private boolean mIsExpanded;


    public PersistentSearchView(final Context context) {
        this(context, null);
    }

    public PersistentSearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        final LinearLayout barLl = new LinearLayout(context);
        barLl.setGravity(Gravity.CENTER_VERTICAL);
        addView(barLl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLeftButtonIv = new ImageView(context);
        mLeftButtonIv.setId(R.id.leftBtnIv);
        mLeftButtonIv.setImageResource(R.drawable.ic_arrow_back_black_24dp);
        barLl.addView(mLeftButtonIv);

        mInputEt = new EditText(context);
        mInputEt.setSingleLine(true);
        mInputEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInputEt.setBackground(null);
        barLl.addView(mInputEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mRightButtonIv = new ImageView(context);
        mRightButtonIv.setId(R.id.rightBtnIv);
        mRightButtonIv.setVisibility(GONE);
        barLl.addView(mRightButtonIv);

        mSuggestionsLl = new LinearLayout(context);
        mSuggestionsLl.setOrientation(VERTICAL);
        mSuggestionsLl.setVisibility(GONE);
        addView(mSuggestionsLl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable text) {
                final String oldQuery = mQuery;
                mQuery = text.toString();

                if(!oldQuery.equals(mQuery) && (mOnSearchQueryChangeListener != null)) {
                    mOnSearchQueryChangeListener.onSearchQueryChanged(PersistentSearchView.this, oldQuery, mQuery);
                }
            }
        });
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
                if((actionId == EditorInfo.IME_ACTION_SEARCH) && (mOnSearchConfirmedListener != null) && !mQuery.trim().isEmpty()) {
                    mOnSearchConfirmedListener.onSearchConfirmed(PersistentSearchView.this, mQuery.trim());
                }

                return true;
            }
        });
        mInputEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if(hasFocus && !mIsExpanded) {
                    expand(true);
                }
            }
        });
    }

    public void setOnLeftBtnClickListener(final OnClickListener listener) {
        mLeftButtonIv.setOnClickListener(listener);
    }

    public void setOnRightBtnClickListener(final OnClickListener listener) {
        mRightButtonIv.setOnClickListener(listener);
    }

    /**
     * Shows the right button with the drawable.
     */
    public void setRightButtonDrawable(final Drawable drawable) {
        mRightButtonIv.setImageDrawable(drawable);
        mRightButtonIv.setVisibility(VISIBLE);
    }

    public void setOnSearchQueryChangeListener(final OnSearchQueryChangeListener listener) {
        mOnSearchQueryChangeListener = listener;
    }

    public void setOnSearchConfirmedListener(final OnSearchConfirmedListener listener) {
        mOnSearchConfirmedListener = listener;
    }

    public void setOnSuggestionChangeListener(final OnSuggestionChangeListener listener) {
        mOnSuggestionChangeListener = listener;
    }

    public void setQueryInputHint(final String hint) {
        mInputEt.setHint(hint);
    }

    public String getInputQuery() {
        return mQuery;
    }

    /**
     * Sets the query without telling the query change listener.
     */
    public void setInputQuery(final String query) {
        mQuery = ((query != null) ? query : "");
        mInputEt.setText(mQuery);
        mInputEt.setSelection(mQuery.length());
    }

    /**
     * Colours the whole view, suggestion list included, not just the search bar's card as in the
     * library.
     */
    public void setCardBackgroundColor(final int color) {
        setBackgroundColor(color);
    }

    public void setQueryTextColor(final int color) {
        mTextColor = color;
        mInputEt.setTextColor(color);

        for(int i = 0; i < mSuggestionsLl.getChildCount(); i++) {
            ((TextView) ((LinearLayout) mSuggestionsLl.getChildAt(i)).getChildAt(0)).setTextColor(color);
        }
    }

    public void setIconColor(final int color) {
        mLeftButtonIv.setColorFilter(color);
        mRightButtonIv.setColorFilter(color);
        mInputEt.setHintTextColor(color);
    }

    /**
     * Each row shows the suggestion, picked by a click (which collapses the view), and a button
     * removing it.
     */
    public void setSuggestions(final List<SuggestionItem> suggestions, final boolean animate) {
        // Rows are rebuilt as plain views on every call, where the library uses a RecyclerView;
        // animate only fades each new row in.
        mSuggestionsLl.removeAllViews();

        for(final SuggestionItem suggestion : suggestions) {
            final LinearLayout rowLl = new LinearLayout(getContext());
            final TextView textTv = new TextView(getContext());
            final TextView removeBtnTv = new TextView(getContext());
            final int padding = (int) (12 * getResources().getDisplayMetrics().density);

            textTv.setText(suggestion.getItemModel());
            textTv.setTextColor(mTextColor);
            textTv.setPadding(padding, padding, padding, padding);
            textTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    collapse(true);

                    if(mOnSuggestionChangeListener != null) {
                        mOnSuggestionChangeListener.onSuggestionPicked(suggestion);
                    }
                }
            });
            rowLl.addView(textTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            removeBtnTv.setText("\u00D7");
            removeBtnTv.setPadding(padding, padding, padding, padding);
            removeBtnTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    mSuggestionsLl.removeView(rowLl);

                    if(mOnSuggestionChangeListener != null) {
                        mOnSuggestionChangeListener.onSuggestionRemoved(suggestion);
                    }
                }
            });
            rowLl.addView(removeBtnTv);

            if(animate) {
                rowLl.setAlpha(0f);
                rowLl.animate().alpha(1f).start();
            }

            mSuggestionsLl.addView(rowLl);
        }
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Shows the suggestions and opens the keyboard for the query.
     */
    public void expand(final boolean animate) {
        // The animate flag is ignored and the list appears at once; the library animates the
        // opening when it is true.
        mIsExpanded = true;
        mSuggestionsLl.setVisibility(VISIBLE);
        mInputEt.requestFocus();
        getInputMethodManager().showSoftInput(mInputEt, 0);
    }

    /**
     * Hides the suggestions and the keyboard.
     */
    public void collapse(final boolean animate) {
        // The animate flag is ignored and the list disappears at once; the library animates the
        // closing when it is true.
        mIsExpanded = false;
        mSuggestionsLl.setVisibility(GONE);
        mInputEt.clearFocus();
        getInputMethodManager().hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
    }

    public boolean isInputFocused() {
        return mInputEt.hasFocus();
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }



    public interface OnSearchQueryChangeListener {

        void onSearchQueryChanged(PersistentSearchView searchView, String oldQuery, String newQuery);

    }

    public interface OnSearchConfirmedListener {

        void onSearchConfirmed(PersistentSearchView searchView, String query);

    }

    public interface OnSuggestionChangeListener {

        void onSuggestionPicked(SuggestionItem suggestion);

        void onSuggestionRemoved(SuggestionItem suggestion);

    }

}
