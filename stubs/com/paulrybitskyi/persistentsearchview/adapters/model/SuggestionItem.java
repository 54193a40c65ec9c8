// Stands in for the PersistentSearchView library (com.paulrybitskyi:persistentsearchview), whose
// served build needs the maker's adapter library: one suggestion row of the search view.
package com.paulrybitskyi.persistentsearchview.adapters.model;

public class SuggestionItem {

    private final String mText;


    public SuggestionItem(final String text) {
        mText = text;
    }

    /**
     * @return the suggestion's text.
     */
    public String getItemModel() {
        return mText;
    }

}
