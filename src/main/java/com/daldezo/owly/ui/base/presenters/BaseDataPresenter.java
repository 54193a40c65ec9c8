package com.daldezo.owly.ui.base.presenters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;

import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.ui.base.model.StateModel;

/**
 * Base presenter of the screens that show loaded data. It keeps the model and view under the
 * names mModel and mView as well, and tells which bus events it must leave alone.
 */
public abstract class BaseDataPresenter<M extends StateModel, V> extends BasePresenter<M, V>
{

    protected M mModel;
    protected V mView;
    /**
     * The size of the view's dataset when the running load was started.
     */
    protected int mPreviousDatasetSize;

    private final Handler mHandler;


    protected BaseDataPresenter(final M model, final V view)
    {
        super(model, view);
        mModel = model;
        mView = view;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * An event is ignored once this presenter is destroyed, and when it was posted by this
     * presenter itself, which has already applied the change.
     */
    protected boolean isIgnoredEvent(final BusEvent<?> event)
    {
        return (isRecycled() || isOriginatedFromThis(event));
    }

    /**
     * @return true if the event has been dealt with here, that is, it must be ignored.
     */
    protected boolean handleBaseEvent(final BusEvent<?> event)
    {
        return isIgnoredEvent(event);
    }

    /**
     * Defers the action to a later pass of the main thread's queue, so the lifecycle callback
     * that asks for it returns first. It is dropped if this presenter is destroyed by then.
     */
    protected void postToMainThread(final Runnable action)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(!isRecycled()) {
                    action.run();
                }
            }
        });
    }

    @CallSuper
    @Override
    public void onDestroy()
    {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        mModel = null;
        mView = null;
    }

}
