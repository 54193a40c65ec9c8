/*
 * Lists the text-visualizer styles; each constant carries a numeric id and a label and overrides
 * create to build its own Template implementation with the given context and theme.
 * TemplateTypeFactory maps a stored id back to a constant, and DefaultConfigFactory switches on
 * the constant for starting colours and sizes.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;

import androidx.annotation.NonNull;

import com.daldezo.owly.theming.Theme;

/**
 * The text-visualizer styles, each with a stored numeric id and a display label.
 */
public enum TemplateType {

	/**
	 * Ids are searched in declaration order and an unknown one falls back to DEFAULT, so they must
	 * stay unique; changing an id makes stored values resolve to another style.
	 */
	DEFAULT(0, "Default") {
		@NonNull
		@Override
		public Template create(@NonNull final Context context, @NonNull final Theme theme) {
			return new DefaultTemplate(context, theme);
		}
	},

	REALM(1, "Realm") {
		@NonNull
		@Override
		public Template create(@NonNull final Context context, @NonNull final Theme theme) {
			return new RealmTemplate(context, theme);
		}
	},

	QUOTE(2, "Quote") {
		@NonNull
		@Override
		public Template create(@NonNull final Context context, @NonNull final Theme theme) {
			return new QuoteTemplate(context, theme);
		}
	},

	NEWS(3, "News") {
		@NonNull
		@Override
		public Template create(@NonNull final Context context, @NonNull final Theme theme) {
			return new NewsTemplate(context, theme);
		}
	},

	TESTIMONIAL(4, "Testimonial") {
		@NonNull
		@Override
		public Template create(@NonNull final Context context, @NonNull final Theme theme) {
			return new TestimonialTemplate(context, theme);
		}
	},

	FORMAL_QUOTE(5, "Formal Quote") {
		@NonNull
		@Override
		public Template create(@NonNull final Context context, @NonNull final Theme theme) {
			return new FormalQuoteTemplate(context, theme);
		}
	},

	ONION_WITH_IMAGE(6, "Onion") {
		@NonNull
		@Override
		public Template create(@NonNull final Context context, @NonNull final Theme theme) {
			return new OnionWithImageTemplate(context, theme);
		}
	},

	/**
	 * Shares its defaults with ONION_WITH_IMAGE in DefaultConfigFactory; only the Template class
	 * differs.
	 */
	ONION_WITHOUT_IMAGE(7, "Onion (Plain)") {
		@NonNull
		@Override
		public Template create(@NonNull final Context context, @NonNull final Theme theme) {
			return new OnionWithoutImageTemplate(context, theme);
		}
	};


	/**
	 * The value stored in the settings.
	 */
	public final int id;
	/**
	 * The display label.
	 */
	public final String name;

	TemplateType(final int id, final String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Builds the template of this style.
	 */
	@NonNull
	public abstract Template create(@NonNull final Context context, @NonNull final Theme theme);

}
