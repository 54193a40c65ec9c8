/*
 * Holds a presenter and a list from construction and calls processList only when call runs. Any
 * exception it throws reaches the caller of call.
 */
package com.daldezo.owly.ui.splash;

import java.util.List;
import java.util.concurrent.Callable;

public final class ListProcessingCallable
implements Callable {
    private final SplashActivityPresenter presenter;
    private final List list;

    public ListProcessingCallable(SplashActivityPresenter splashActivityPresenter, List list) {
        this.presenter = splashActivityPresenter;
        this.list = list;
    }

    @Override
    public final Object call() throws Exception {
        return this.presenter.processList(this.list);
    }
}
