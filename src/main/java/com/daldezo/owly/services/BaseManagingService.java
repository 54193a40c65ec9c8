package com.daldezo.owly.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.model.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Runs storage actions on items off the main thread, one intent at a time. Each action is done for
 * the account that was selected when it was requested (the holder).
 */
public abstract class BaseManagingService<T extends Serializable> extends IntentService {


    private static final String EXTRA_ITEMS = "items";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_HOLDER = "holder";

    private int mType;
    private User mHolder;


    protected BaseManagingService(final String name) {
        super(name);
    }

    /**
     * @param items the items to act on, or null for actions on everything
     * @param count the number of the items
     * @param type the subclass's code for what the items belong to
     */
    protected static <T extends Serializable> void performAction(final Context context, final String action, final Class<?> serviceClass, final ArrayList<T> items, final int count, final int type) {
        final Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        intent.putExtra(EXTRA_ITEMS, items);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_HOLDER, OwlyApplication.getInstance().getUsersRepository().getSelectedSignedInUserSync().getResult());

        context.startService(intent);
    }

    protected int getType() {
        return mType;
    }

    protected User getHolder() {
        return mHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(final Intent intent) {
        if((intent == null) || (intent.getAction() == null)) {
            return;
        }

        final ArrayList<T> items = (ArrayList<T>) intent.getSerializableExtra(EXTRA_ITEMS);

        mType = intent.getIntExtra(EXTRA_TYPE, 0);
        mHolder = (User) intent.getSerializableExtra(EXTRA_HOLDER);

        switch(intent.getAction()) {
            case "save": {
                saveItems(items);
                break;
            }

            case "update": {
                updateItems(items);
                break;
            }

            case "save_or_update": {
                saveOrUpdateItems(items);
                break;
            }

            case "delete": {
                deleteItems(items);
                break;
            }

            case "delete_everything": {
                clearAll();
                break;
            }
        }
    }

    protected abstract void clearAll();

    protected abstract void deleteItems(ArrayList<T> items);

    protected abstract void saveItems(ArrayList<T> items);

    protected abstract void saveOrUpdateItems(ArrayList<T> items);

    protected abstract void updateItems(ArrayList<T> items);

}
