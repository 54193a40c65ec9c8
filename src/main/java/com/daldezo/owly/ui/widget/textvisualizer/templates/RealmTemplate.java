/*
 * Realm template that loads a background image and shows the username as given. Callers can change
 * the text sizes and typefaces, while the layout keeps its own background and text colors.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;

public class RealmTemplate extends BaseTemplate {
	
	public RealmTemplate(final Context context, final Theme theme) {
		super(context, theme, R.layout.realm_text_visualizer_template_layout);
	}
	
	
	@Override
	protected String formatUsername(String s) {
		return s;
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
		return TemplateType.REALM;
	}
	
}
