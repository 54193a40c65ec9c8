/*
 * Lists the selectable header styles, each pairing a numeric id and a display label with a factory
 * that builds the matching BaseHeaderView subclass from a context and settings. of maps an id back
 * to a style by scanning all constants, and falls back to OWLY when no id matches, so it never
 * returns null. Declaration order does not follow id order: ELEGANT has id 8 but is declared
 * second.
 */
package com.daldezo.owly.ui.widget.headerview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.ui.widget.headerview.concrete.BasicHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.BlendedHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.CompactHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.ElegantHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.EssentialHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.FancyHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.GlassyHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.InterstellarHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.ModernHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.OwlyHeaderView;
import com.daldezo.owly.ui.widget.headerview.concrete.RoundyHeaderView;

public enum HeaderViewType {

    /**
     * Each constant overrides the abstract create and returns a new view on every call, so no
     * instance is cached or shared between headers.
     */
    BASIC(0, "Basic") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new BasicHeaderView(context, settings);
        }
    },

    /**
     * Id 8 is out of order; of matches by id, so moving constants does not change lookups, but
     * changing an id does.
     */
    ELEGANT(8, "Elegant") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new ElegantHeaderView(context, settings);
        }
    },

    OWLY(1, "Owly") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new OwlyHeaderView(context, settings);
        }
    },

    ROUNDY(2, "Roundy") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new RoundyHeaderView(context, settings);
        }
    },

    /**
     * The label and the class differ from the constant name: this style builds CompactHeaderView.
     */
    ROUNDY_COMPACT(3, "Roundy (Compact)") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new CompactHeaderView(context, settings);
        }
    },

    GLASSY(4, "Glassy") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new GlassyHeaderView(context, settings);
        }
    },

    BLENDED(5, "Blended") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new BlendedHeaderView(context, settings);
        }
    },

    MODERN(6, "Modern") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new ModernHeaderView(context, settings);
        }
    },

    FANCY(7, "Fancy") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new FancyHeaderView(context, settings);
        }
    },

    ESSENTIAL(9, "Essential") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new EssentialHeaderView(context, settings);
        }
    },

    INTERSTELLAR(10, "Interstellar") {
        @NonNull
        @Override
        public BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings) {
            return new InterstellarHeaderView(context, settings);
        }
    };


    /**
     * Ids must stay unique, because of returns the first constant in declaration order whose id
     * matches.
     */
    public final int id;
    /**
     * Display label such as "Roundy (Compact)", unlike Enum.name(), which returns the identifier
     * ROUNDY_COMPACT.
     */
    public final String name;

    HeaderViewType(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Linear scan over values(), which returns a new array on each call. For example, of(3) gives
     * ROUNDY_COMPACT, of(8) gives ELEGANT, and of(42) or of(-1) gives OWLY.
     */
    public static HeaderViewType of(final int id) {
        final HeaderViewType[] values = HeaderViewType.values();

        for(final HeaderViewType value : values) {
            if(id == value.id) {
                return value;
            }
        }

        // Unknown ids fall back to OWLY, not to BASIC, even though BASIC has id 0.
        return OWLY;
    }

    /**
     * Implemented by every constant; BaseHeaderView checks both the context and the settings
     * through Preconditions during construction.
     */
    public abstract BaseHeaderView create(@NonNull final Context context, @NonNull final AppSettings settings);

}
