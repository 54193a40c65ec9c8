/*
 * Maps each template style to a fresh TemplateConfig with its starting background, main and author
 * text colours and text sizes. getTemplateConfig picks the values with a switch, and the private
 * create fills them through the config's chained setters.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates.util;

import android.graphics.Color;

import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateType;

/**
 * The look each template style starts with: text sizes in sp and colours.
 */
public final class DefaultConfigFactory {

	private static final int MAIN_TEXT_SIZE = 20;
	private static final int AUTHOR_TEXT_SIZE = 16;

	/**
	 * Parsed once when the class loads and shared by several styles.
	 */
	private static final int DARK_TEXT_COLOR = Color.parseColor("#212121");
	private static final int LIGHT_TEXT_COLOR = Color.parseColor("#ffffff");
	private static final int SUBTLE_TEXT_COLOR = Color.parseColor("#acadb6");
	private static final int NIGHT_BACKGROUND_COLOR = Color.parseColor("#3e4862");


	private DefaultConfigFactory() {}

	/**
	 * A new config each time, so the caller may change it.
	 */
	public static TemplateConfig getTemplateConfig(final TemplateType type) {
		// DEFAULT and any constant without a case take the default branch; a null type throws
		// NullPointerException, as switching on a null enum does.
		switch(type) {
			case REALM: return create(Color.parseColor("#1b1b1b"), LIGHT_TEXT_COLOR, SUBTLE_TEXT_COLOR, MAIN_TEXT_SIZE, AUTHOR_TEXT_SIZE);
			case QUOTE: return create(Color.BLACK, LIGHT_TEXT_COLOR, SUBTLE_TEXT_COLOR, MAIN_TEXT_SIZE, AUTHOR_TEXT_SIZE);
			case NEWS: return create(Color.WHITE, DARK_TEXT_COLOR, Color.parseColor("#757575"), MAIN_TEXT_SIZE, AUTHOR_TEXT_SIZE);
			case TESTIMONIAL: return create(NIGHT_BACKGROUND_COLOR, LIGHT_TEXT_COLOR, SUBTLE_TEXT_COLOR, MAIN_TEXT_SIZE, AUTHOR_TEXT_SIZE);
			// The only style with larger sizes: 26 and 20 instead of 20 and 16.
			case FORMAL_QUOTE: return create(Color.parseColor("#222841"), LIGHT_TEXT_COLOR, SUBTLE_TEXT_COLOR, 26, 20);
			case ONION_WITH_IMAGE:
			case ONION_WITHOUT_IMAGE: return create(NIGHT_BACKGROUND_COLOR, LIGHT_TEXT_COLOR, SUBTLE_TEXT_COLOR, MAIN_TEXT_SIZE, AUTHOR_TEXT_SIZE);
			default: return create(Color.WHITE, DARK_TEXT_COLOR, DARK_TEXT_COLOR, MAIN_TEXT_SIZE, AUTHOR_TEXT_SIZE);
		}
	}

	private static TemplateConfig create(final int backgroundColor, final int mainTextColor, final int authorTextColor, final int mainTextSize, final int authorTextSize) {
		return new TemplateConfig()
				.setBackgroundColor(backgroundColor)
				.setMainTextColor(mainTextColor)
				.setAuthorTextColor(authorTextColor)
				.setMainTextSize(mainTextSize)
				.setAuthorTextSize(authorTextSize);
	}

}
