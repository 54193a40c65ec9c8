/*
 * Formal quote template that shows the raw username. Callers can change the background color, the
 * main text size and both typefaces. The layout keeps its own text colors and username size: the
 * setters still store refused values, but the views never receive them.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;
import android.graphics.Color;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;

public class FormalQuoteTemplate extends BaseTemplate {
	
	public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#222841");
	
	public static final int DEFAULT_MAIN_TEXT_SIZE_IN_SP = 26;
	public static final int DEFAULT_USERNAME_TEXT_SIZE_IN_SP = 20;
	
	
	public FormalQuoteTemplate(final Context context, final Theme theme) {
		super(context, theme, R.layout.formal_quote_text_visualization_template_layout);
	}
	
	
	@Override
	protected String formatUsername(final String username) {
		return username;
	}
	
	
	@Override
	public boolean canSetBackgroundColor() {
		return true;
	}
	
	@Override
	public boolean canSetImage() {
		return false;
	}
	
	@Override
	public boolean canSetMainTextColor() {
		return false;
	}
	
	@Override
	public boolean canSetMainTextSize() {
		return true;
	}
	
	@Override
	public boolean canSetMainTextTypeface() {
		return true;
	}
	
	@Override
	public boolean canSetUsernameTextColor() {
		return false;
	}
	
	@Override
	public boolean canSetUsernameTextSize() {
		return false;
	}
	
	@Override
	public boolean canSetUsernameTextTypeface() {
		return true;
	}
	
	
	@Override
	public TemplateType getType() {
		return TemplateType.FORMAL_QUOTE;
	}
	
}
