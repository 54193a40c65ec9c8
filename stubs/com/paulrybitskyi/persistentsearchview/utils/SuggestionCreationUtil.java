// Stands in for the PersistentSearchView library (com.paulrybitskyi:persistentsearchview), whose
// served build needs the maker's adapter library: turns texts into suggestion rows.
package com.paulrybitskyi.persistentsearchview.utils;

import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

public final class SuggestionCreationUtil {

    private SuggestionCreationUtil() {
    }

    public static List<SuggestionItem> asSuggestions(final List<String> texts) {
        final List<SuggestionItem> suggestions = new ArrayList<>(texts.size());

        for(String text : texts) {
            suggestions.add(new SuggestionItem(text));
        }

        return suggestions;
    }

}
