/*
 * Quote template that shows its background image in grayscale and shows the raw username. The
 * layout keeps its own background and text colors, while text sizes and typefaces stay adjustable.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;

public class QuoteTemplate extends BaseTemplate {
	
	public QuoteTemplate(final Context context, final Theme theme) {
		super(context, theme, R.layout.quote_text_visualizer_template_layout);
	}
	
	
	@Override
	protected String formatUsername(final String s) {
		return s;
	}
	
	@Override
	protected void onViewBound(final View view) {
		super.onViewBound(view);
		
		if(view.getId() == R.id.imageIv) {
			final ColorMatrix colorMatrix = new ColorMatrix();
			// A saturation of 0 makes the matrix a grayscale filter, so any loaded image appears
			// black and white.
			colorMatrix.setSaturation(0);
			
			((ImageView)view).setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		}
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
		return TemplateType.QUOTE;
	}
	
}
