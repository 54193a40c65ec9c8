package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.graphics.Typeface;
import android.view.View;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfig;

/**
 * A card that shows a text with its author in one of the text-visualizer styles. Each template
 * tells which of its looks the user may change.
 */
public interface Template {

	boolean canSetBackgroundColor();

	boolean canSetImage();

	boolean canSetMainTextColor();

	boolean canSetMainTextSize();

	boolean canSetMainTextTypeface();

	boolean canSetUsernameTextColor();

	boolean canSetUsernameTextSize();

	boolean canSetUsernameTextTypeface();

	void configure(TemplateConfig config);

	String getMainText();

	View getMainView();

	TemplateType getType();

	void setAuthor(User author);

	void setBackgroundColor(int color);

	void setImagePath(String path);

	void setMainText(String text);

	void setMainTextColor(int color);

	void setMainTextSize(int sizeInPx);

	void setMainTextSizeInSp(int sp);

	void setMainTextTypeface(Typeface typeface);

	void setUsernameTextColor(int color);

	void setUsernameTextSize(int sizeInPx);

	void setUsernameTextSizeInSp(int sp);

	void setUsernameTextTypeface(Typeface typeface);

}
