package com.daldezo.owly.ui.widget;

import android.content.Context;

import androidx.cardview.widget.CardView;

import com.daldezo.adapster.model.markers.Captionable;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.widget.textvisualizer.templates.Template;
import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateType;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfig;
import com.daldezo.owly.util.Utils;

/**
 * A page of the template picker: a card showing a sample text by the author in one template,
 * with the template's look set by the config. The caption is the template's name.
 */
public class TemplateSelectionItemView extends CardView implements Captionable {

    private final TemplateType mTemplateType;
    private final Template mTemplate;


    public TemplateSelectionItemView(final Context context, final Theme theme, final TemplateType templateType, final User author, final TemplateConfig config) {
        super(context);

        mTemplateType = templateType;
        mTemplate = templateType.create(context, theme);
        mTemplate.setMainText(context.getString(R.string.template_selection_item_view_sample_text));
        mTemplate.setAuthor(author);
        mTemplate.configure(config);

        setRadius(getResources().getDimension(R.dimen.tweet_card_view_corner_radius));
        setCardElevation(getResources().getDimension(R.dimen.base_selection_activity_item_card_elevation));
        setUseCompatPadding(true);
        setScaleX(Utils.getFloat(getResources(), R.integer.selection_activity_item_view_scale));
        setScaleY(Utils.getFloat(getResources(), R.integer.selection_activity_item_view_scale));

        addView(mTemplate.getMainView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TemplateType getTemplateType() {
        return mTemplateType;
    }

    /**
     * The shown template, e.g. to configure it again after a change.
     */
    public Template getTemplate() {
        return mTemplate;
    }

    @Override
    public CharSequence getCaption() {
        return mTemplateType.name;
    }

}
