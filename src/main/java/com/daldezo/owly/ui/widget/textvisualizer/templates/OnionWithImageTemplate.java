/*
 * Template with a background image and a medium-size profile picture. Callers can change the
 * background color and the main text color, size and typeface. All three username styling setters
 * are refused, so the layout's username styling stays.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;
import android.graphics.Color;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;

public class OnionWithImageTemplate extends BaseTemplate {
	
	public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#3e4862");
	public static final int DEFAULT_MAIN_TEXT_COLOR = Color.parseColor("#ffffff");
	
	public OnionWithImageTemplate(final Context context, final Theme theme) {
		super(context, theme, R.layout.onion_with_image_text_visualizer_template_layout);
	}
	
	
	@Override
	protected void loadProfilePicture(final MarkableImageView imageView, final User user) {
		UsersCommon.loadMediumProfilePicture(imageView, getTheme(), user, 0);
	}
	
	
	@Override
	public boolean canSetBackgroundColor() {
		return true;
	}
	
	@Override
	public boolean canSetImage() {
		return true;
	}
	
	@Override
	public boolean canSetMainTextColor() {
		return true;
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
		return false;
	}
	
	
	@Override
	public TemplateType getType() {
		return TemplateType.ONION_WITH_IMAGE;
	}
	
}
