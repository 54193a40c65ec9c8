package com.daldezo.owly.listeners;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a search input and reports its query: the new text whenever it changes, or the removal
 * of the query once the input is empty.
 */
public class QueryListener implements TextWatcher {

    private final Callback mCallback;


    public QueryListener(final Callback callback) {
        mCallback = callback;
    }

    @Override
    public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable text) {
        final String query = text.toString().trim();

        if(query.isEmpty()) {
            mCallback.onQueryRemoved();
        } else {
            mCallback.onQueryChanged(query);
        }
    }



    public interface Callback {

        void onQueryChanged(String query);

        void onQueryRemoved();

    }

}
