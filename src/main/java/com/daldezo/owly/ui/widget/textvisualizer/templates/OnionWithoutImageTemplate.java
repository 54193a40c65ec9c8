/*
 * Image-free template whose root background is a layered drawable with a fill layer and a border
 * layer. A background color change recolors only the fill layer. Every main text color change also
 * redraws the border stroke in that color, so text and border stay matched. The username is shown
 * raw and the profile picture at medium size.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;

public class OnionWithoutImageTemplate extends BaseTemplate {
	
	public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#3e4862");
	
	public static final int DEFAULT_MAIN_TEXT_COLOR = Color.parseColor("#ffffff");
	public static final int DEFAULT_USERNAME_TEXT_COLOR = Color.parseColor("#acadb6");
	
	
	public OnionWithoutImageTemplate(final Context context, final Theme theme) {
		super(context, theme, R.layout.onion_without_image_text_visualizer_template_layout);
	}
	
	
	@Override
	protected String formatUsername(final String s) {
		return s;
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
		return false;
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
		return true;
	}
	
	@Override
	public boolean canSetUsernameTextSize() {
		return true;
	}
	
	@Override
	public boolean canSetUsernameTextTypeface() {
		return true;
	}
	
	
	@Override
	public TemplateType getType() {
		return TemplateType.ONION_WITHOUT_IMAGE;
	}
	
	
	/**
	 * Does not call the base method, so the root view's layered background is never replaced by a
	 * plain color; the color is also not kept in the base field. This override already runs during
	 * the base constructor's init, with the white default.
	 */
	@Override
	public void setBackgroundColor(int color) {
		adjustBackground(color, null);
	}
	
	@Override
	public void setMainTextColor(final int color) {
		// Applies the text color through the base rules first, then reuses it as the border color.
		super.setMainTextColor(color);
		adjustBackground(null, color);
	}
	
	private void adjustBackground(final Integer bgColor, final Integer borderColor) {
		// Expects a layered root background with layers whose IDs are background and border. A
		// root view with no background makes both updates do nothing.
		final LayerDrawable bgShape = (LayerDrawable)getMainView().getBackground();
		
		if(bgShape == null) {
			return;
		}
		
		// A null argument leaves that layer alone, so each caller updates only the layer it
		// passes.
		if(bgColor != null) {
			((GradientDrawable)bgShape.findDrawableByLayerId(R.id.background)).setColor(bgColor);
		}
		
		if(borderColor != null) {
			GradientDrawable borderShape = (GradientDrawable)bgShape.findDrawableByLayerId(R.id.border);
			// The stroke width comes from a dimension resource in pixels, so it scales with screen
			// density.
			borderShape.setStroke(getMainView().getContext().getResources().getDimensionPixelSize(R.dimen.onion_without_image_border_size), borderColor);
		}
	}
	
}
