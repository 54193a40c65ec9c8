/*
 * Builds the form from an inflated layout, pre-filling it from the list being edited, and on the
 * positive button checks the trimmed name before building the result. Whether a list was given
 * picks the title, the positive button's label and whether the result starts from that list or
 * from a new one. Buttons do not dismiss by themselves, so a rejected name keeps the dialog open
 * with an error on the name field.
 */
package com.daldezo.owly.ui.widget.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daldezo.dialogs.BaseDialog;
import com.daldezo.dialogs.listeners.OnActionListener;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;

/**
 * A dialog to create a list, or to edit the given one: its name (required), description and
 * privacy. It reports the list as entered; the given list itself is left unchanged.
 */
public class ListCreationDialog extends BaseDialog {

    /**
     * The longest name the social network accepts for a list.
     */
    public static final int MAX_NAME_LENGTH = 25;


    private final Theme mTheme;
    /**
     * Null when a new list is being created.
     */
    private final List mList;

    private EditText mNameEt;
    private EditText mDescriptionEt;
    private CheckBox mPrivateCb;

    private OnActionListener<List> mOnActionListener;


    private ListCreationDialog(final Context context, final Theme theme, final List list) {
        super(context);

        mTheme = theme;
        mList = list;

        ThemingUtil.Dialog.dialog(this, theme);
        setTitle(context.getString((list == null) ? R.string.list_creation_dialog_title_creation : R.string.list_creation_dialog_title_editing));
        // Both handlers call dismiss() themselves; onListConfirmed skips it when the name is
        // rejected.
        setDismissableOnButtonClick(false);
        setNegativeButton(context.getString(R.string.input_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        setPositiveButton(context.getString((list == null) ? R.string.list_creation_dialog_create : R.string.list_creation_dialog_save), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onListConfirmed();
            }
        });
    }

    /**
     * @param list the list to edit, or null for a new one
     */
    public static ListCreationDialog init(final Context context, final Theme theme, final List list) {
        return new ListCreationDialog(context, theme, list);
    }

    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        final View contentView = inflater.inflate(R.layout.list_creation_dialog_layout, null, false);
        final int textColor = mTheme.getDialogTheme().getTextColor();

        mNameEt = contentView.findViewById(R.id.nameEt);
        mDescriptionEt = contentView.findViewById(R.id.descriptionEt);
        mPrivateCb = contentView.findViewById(R.id.privateCb);

        // A CheckBox is a TextView, so one loop colours all three; the hint colour keeps the RGB
        // with alpha capped at 0x80.
        for(TextView textView : new TextView[] {mNameEt, mDescriptionEt, mPrivateCb}) {
            textView.setTextColor(textColor);
            textView.setHintTextColor(textColor & 0x80FFFFFF);
        }

        // When editing, the fields start with the list's values; when creating they stay empty and
        // unchecked.
        if(mList != null) {
            mNameEt.setText(mList.getName());
            mDescriptionEt.setText(mList.getDescription());
            mPrivateCb.setChecked(mList.isPrivate());
        }

        return contentView;
    }

    public void setOnActionListener(final OnActionListener<List> listener) {
        mOnActionListener = listener;
    }

    private void onListConfirmed() {
        // Leading and trailing spaces do not count toward the limit, so "  Owly  " is 4
        // characters.
        final String name = mNameEt.getText().toString().trim();

        // Accepts 1 to MAX_NAME_LENGTH characters: an all-space name trims to empty and 26
        // characters are over the limit; MAX_NAME_LENGTH is passed to the error string as its
        // format argument.
        if(TextUtils.isEmpty(name) || (name.length() > MAX_NAME_LENGTH)) {
            mNameEt.setError(getContext().getString(R.string.list_creation_dialog_invalid_name, MAX_NAME_LENGTH));
            return;
        }

        // The setters are chained on the new List object, so the result carries the trimmed name,
        // the trimmed description (which may be empty) and the checkbox state.
        final List result = ((mList != null) ? new List(mList) : new List())
                                .setName(name)
                                .setDescription(mDescriptionEt.getText().toString().trim())
                                .setPrivate(mPrivateCb.isChecked());

        if(mOnActionListener != null) {
            mOnActionListener.onActionComplete(result);
        }

        dismiss();
    }

}
