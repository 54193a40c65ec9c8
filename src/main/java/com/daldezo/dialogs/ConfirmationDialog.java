package com.daldezo.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A dialog that asks the user to confirm something: a title, a message and its buttons only.
 */
public class ConfirmationDialog extends BaseDialog {
    
    public ConfirmationDialog(@NonNull final Context context) {
        super(context);
    }
    
    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        return null;
    }
    
}
