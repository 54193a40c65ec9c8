/*
 * Shows a free-text EditText and, on the positive button, onTrendsConfirmed splits the text, trims
 * each part and collects a fresh list of trends. An empty result puts an error on the field and
 * keeps the dialog open, since buttons do not dismiss by themselves; otherwise the listener gets
 * the list and the dialog closes.
 */
package com.daldezo.owly.ui.widget.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daldezo.dialogs.BaseDialog;
import com.daldezo.owly.R;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;

import java.util.ArrayList;

/**
 * A dialog to add trends (words or hashtags): the entered text is split at commas and line
 * breaks, and each non-empty part, e.g. "#owly", becomes a trend.
 */
public class TrendCreationDialog extends BaseDialog {

    /**
     * Told the trends the user entered (never an empty list).
     */
    public interface TrendCreationListener {

        void onTrendsCreated(ArrayList<Trend> trends);

    }


    private final Theme mTheme;

    private EditText mTrendsEt;

    private TrendCreationListener mTrendCreationListener;


    private TrendCreationDialog(final Context context, final Theme theme) {
        super(context);

        mTheme = theme;

        ThemingUtil.Dialog.dialog(this, theme);
        setTitle(context.getString(R.string.trend_creation_dialog_title));
        setMessage(context.getString(R.string.trend_creation_dialog_message));
        // Each handler calls dismiss() itself, so onTrendsConfirmed can keep the dialog open on
        // empty input.
        setDismissableOnButtonClick(false);
        setNegativeButton(context.getString(R.string.input_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        setPositiveButton(context.getString(R.string.trend_creation_dialog_add), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onTrendsConfirmed();
            }
        });
    }

    public static TrendCreationDialog init(final Context context, final Theme theme) {
        return new TrendCreationDialog(context, theme);
    }

    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        final int padding = dpToPx(24);

        mTrendsEt = new EditText(context);
        mTrendsEt.setHint(R.string.trend_creation_dialog_hint);
        mTrendsEt.setTextColor(mTheme.getDialogTheme().getTextColor());
        // The 0x80FFFFFF mask keeps the text colour's RGB and caps the alpha at 0x80 for the hint.
        mTrendsEt.setHintTextColor(mTheme.getDialogTheme().getTextColor() & 0x80FFFFFF);
        mTrendsEt.setPadding(padding, mTrendsEt.getPaddingTop(), padding, mTrendsEt.getPaddingBottom());

        return mTrendsEt;
    }

    public void setTrendCreationListener(final TrendCreationListener listener) {
        mTrendCreationListener = listener;
    }

    private void onTrendsConfirmed() {
        final ArrayList<Trend> trends = new ArrayList<>();

        // Example: "#owly, android\n\n,x" splits into "#owly", " android", "", "", "x", and the
        // loop keeps "#owly", "android" and "x"; duplicates such as "a,a" give two trends.
        for(String part : mTrendsEt.getText().toString().split("[,\\n]")) {
            if(!part.trim().isEmpty()) {
                trends.add(new Trend(part.trim()));
            }
        }

        // Only commas, line breaks or spaces were entered, or nothing at all.
        if(trends.isEmpty()) {
            mTrendsEt.setError(getContext().getString(R.string.input_dialog_invalid_input));
            return;
        }

        // The listener is optional; without one the trends are dropped and the dialog still
        // closes.
        if(mTrendCreationListener != null) {
            mTrendCreationListener.onTrendsCreated(trends);
        }

        dismiss();
    }

}
