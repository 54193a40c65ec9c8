/*
 * Plain template with a white background and near-black text. Right after construction it replaces
 * the base's black text colors, and it never loads background images.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;
import android.graphics.Color;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;

public class DefaultTemplate extends BaseTemplate {
	
	public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#ffffff");
	
	public static final int DEFAULT_MAIN_TEXT_COLOR = Color.parseColor("#212121");
	public static final int DEFAULT_USERNAME_TEXT_COLOR = Color.parseColor("#212121");
	
	
	public DefaultTemplate(final Context context, final Theme theme) {
		super(context, theme, R.layout.default_text_visualizer_template_layout);
		
		// Runs after the base constructor has applied its white and black defaults, so these
		// colors win.
		setDefaults(context);
	}
	
	
	private void setDefaults(final Context context) {
		// ## Default Background Color
		setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
		
		// ## Default Main Text Color
		setMainTextColor(DEFAULT_MAIN_TEXT_COLOR);
		
		// ## Default Username Text Color
		setUsernameTextColor(DEFAULT_USERNAME_TEXT_COLOR);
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
	public TemplateType getType() {
		return TemplateType.DEFAULT;
	}
	
}
