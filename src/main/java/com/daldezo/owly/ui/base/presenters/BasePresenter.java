/*
 * Base class for presenters that pair a state model with a view. Each lifecycle callback is
 * forwarded to the model. Subclasses whose canReceiveEvents returns true are registered with the
 * default EventBus in onStart and unregistered in onStop. onDestroy drops both references, so no
 * model-forwarding callback should follow it.
 */
package com.daldezo.owly.ui.base.presenters;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.ui.base.model.StateModel;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<M extends StateModel, V> implements StatePresenter
{

    protected M model;
    protected V view;

    private boolean mIsRecycled;


    protected BasePresenter(final M model, final V view)
    {
        this.model = model;
        this.view = view;
        mIsRecycled = false;
    }

    protected boolean isOriginatedFromThis(final BusEvent<?> event)
    {
        return event.isOriginatedFrom(this);
    }

    /**
     * Defaults to false, so a subclass gets bus registration only by overriding this to return
     * true.
     */
    protected boolean canReceiveEvents()
    {
        return false;
    }

    public boolean isRecycled()
    {
        return mIsRecycled;
    }

    @CallSuper
    @Override
    public void onDestroy()
    {
        view = null;
        model = null;

        mIsRecycled = true;
    }

    @CallSuper
    @Override
    public void onPause()
    {
        model.onPause();
    }

    @CallSuper
    @Override
    public void onRecycle() {
        model.onRecycle();
    }

    @Override
    public void onRestoreState(final Bundle state)
    {
        model.onRestoreState(state);
    }

    @CallSuper
    @Override
    public void onResume()
    {
        model.onResume();
    }

    @Override
    public void onSaveState(final Bundle state)
    {
        model.onSaveState(state);
    }

    @CallSuper
    @Override
    public void onStart()
    {
        model.onStart();

        // The isRegistered check keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (canReceiveEvents() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @CallSuper
    @Override
    public void onStop()
    {
        model.onStop();

        if (canReceiveEvents()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String toString()
    {
        // Once onDestroy has cleared both fields, the result ends in "_No_Model_No_View".
        return (
                this.getClass().getName() + "_" +
                ((model != null) ? (model.getClass().getName()) : "No_Model") + "_" +
                ((view != null) ? (view.getClass().getName()) : "No_View")
               );
    }

}
