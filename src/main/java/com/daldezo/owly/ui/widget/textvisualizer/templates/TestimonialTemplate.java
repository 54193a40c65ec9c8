/*
 * Testimonial template with a dark background, light text, a grayscale background image and an em
 * dash before the author. Its colors are applied after the base constructor, so they replace the
 * base's white and black defaults. The text color checks keep the base value true, so callers can
 * still change those colors later.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;

public class TestimonialTemplate extends BaseTemplate {
	
	public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#3e4862");
	public static final int DEFAULT_MAIN_TEXT_COLOR = Color.parseColor("#ffffff");
	public static final int DEFAULT_USERNAME_TEXT_COLOR = Color.parseColor("#acadb6");
	
	
	public TestimonialTemplate(Context context, Theme theme) {
		super(context, theme, R.layout.testimonial_text_visualizer_template_layout);
		
		// Must come after super so these colors overwrite the ones init applied.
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
	protected String formatUsername(final String s) {
		return "\u2014 " + s;
	}
	
	@Override
	protected void onViewBound(final View view) {
		super.onViewBound(view);
		
		// Matches the image view by the same ID the base class uses to find it, and sets a
		// saturation-0 filter so loaded images show in grayscale.
		if(view.getId() == R.id.imageIv) {
			final ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.setSaturation(0);
			
			((ImageView)view).setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		}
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
	public boolean canSetMainTextSize() {
		return true;
	}
	
	@Override
	public boolean canSetUsernameTextSize() {
		return true;
	}
	
	@Override
	public TemplateType getType() {
		return TemplateType.TESTIMONIAL;
	}
	
}
