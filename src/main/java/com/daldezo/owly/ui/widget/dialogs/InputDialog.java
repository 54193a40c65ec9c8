/*
 * Shows a single-line EditText and checks its trimmed text when the positive button is pressed.
 * The hint is kept in a field so that a() applies it whenever it builds the EditText, and
 * setInputHintText also updates an EditText that already exists. The constructor wires both
 * buttons, and since button clicks do not dismiss on their own, onInputConfirmed decides whether
 * the dialog closes.
 */
package com.daldezo.owly.ui.widget.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daldezo.dialogs.BaseDialog;
import com.daldezo.dialogs.listeners.OnActionListener;
import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;

/**
 * A dialog that asks for one line of text. The positive button reports the text only when it
 * matches the set pattern (any text if none is set); otherwise the input shows an error and the
 * dialog stays.
 */
public class InputDialog extends BaseDialog {

    private final Theme mTheme;

    private EditText mInputEt;

    private String mInputHintText = "";
    private String mInputTextRegex;

    private OnActionListener<String> mOnActionListener;


    public InputDialog(final Context context, final Theme theme) {
        super(context);

        mTheme = theme;

        ThemingUtil.Dialog.dialog(this, theme);
        // Each button handler calls dismiss() itself, which lets onInputConfirmed keep the dialog
        // open on rejected input.
        setDismissableOnButtonClick(false);
        setNegativeButton(context.getString(R.string.input_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        setPositiveButtonTitle(context.getString(R.string.input_dialog_ok));
    }

    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        mInputEt = new EditText(context);
        mInputEt.setSingleLine(true);
        mInputEt.setHint(mInputHintText);
        mInputEt.setTextColor(mTheme.getDialogTheme().getTextColor());
        // Masking with 0x80FFFFFF keeps the colour's RGB and caps its alpha at 0x80, e.g.
        // 0xFF202020 becomes 0x80202020, a half-transparent hint.
        mInputEt.setHintTextColor(mTheme.getDialogTheme().getTextColor() & 0x80FFFFFF);

        final int padding = dpToPx(24);
        // Only the left and right padding change; top and bottom keep the EditText's own values.
        mInputEt.setPadding(padding, mInputEt.getPaddingTop(), padding, mInputEt.getPaddingBottom());

        return mInputEt;
    }

    public void setInputHintText(final String hintText) {
        mInputHintText = hintText;

        if(mInputEt != null) {
            mInputEt.setHint(hintText);
        }
    }

    public void setPositiveButtonTitle(final String title) {
        setPositiveButton(title, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onInputConfirmed();
            }
        });
    }

    /**
     * The whole text must match the pattern.
     */
    public void setInputTextRegex(final String regex) {
        mInputTextRegex = regex;
    }

    public void setOnActionListener(final OnActionListener<String> listener) {
        mOnActionListener = listener;
    }

    private void onInputConfirmed() {
        // The text is trimmed before checking, so "  abc " is tested and reported as "abc"; this
        // reads mInputEt, so a() must already have built it.
        final String text = mInputEt.getText().toString().trim();

        // String.matches needs the whole text to match: with "[0-9]+", "123" passes but "12a"
        // fails; a null pattern accepts anything, even an empty string.
        if((mInputTextRegex != null) && !text.matches(mInputTextRegex)) {
            mInputEt.setError(getContext().getString(R.string.input_dialog_invalid_input));
            return;
        }

        if(mOnActionListener != null) {
            mOnActionListener.onActionComplete(text);
        }

        dismiss();
    }

}
