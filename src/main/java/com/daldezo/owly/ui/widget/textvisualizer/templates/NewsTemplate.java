/*
 * News template that loads a background image and puts an em dash before the author. The layout
 * keeps its own background and text colors.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;

public class NewsTemplate extends BaseTemplate {
	
	public NewsTemplate(final Context context, final Theme theme) {
		super(context, theme, R.layout.news_text_visualizer_template_layout);
	}
	
	
	@Override
	protected String formatUsername(final String s) {
		// For example, the username ann is shown as an em dash, a space and ann. A null username
		// shows the text null after the dash.
		return "\u2014 " + s;
	}
	
	
	@Override
	public boolean canSetBackgroundColor() {
		return false;
	}
	
	@Override
	public boolean canSetImage() {
		return true;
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
	public boolean canSetUsernameTextColor() {
		return false;
	}
	
	@Override
	public boolean canSetUsernameTextSize() {
		return true;
	}
	
	@Override
	public TemplateType getType() {
		return TemplateType.NEWS;
	}
	
}
