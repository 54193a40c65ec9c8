package com.daldezo.owly.ui.widget.textvisualizer.templates;

/**
 * Finds template styles by their stored id.
 */
public final class TemplateTypeFactory {

	private TemplateTypeFactory() {}

	/**
	 * The style with the id; an unknown id gives DEFAULT.
	 */
	public static TemplateType getTemplateType(final int id) {
		for(final TemplateType type : TemplateType.values()) {
			if(type.id == id) {
				return type;
			}
		}

		return TemplateType.DEFAULT;
	}

}
