/*
 * Stateless RxJava Consumer that sends each emitted List to the presenter's static
 * handlePurchases, so one shared instance is enough.
 */
package com.daldezo.owly.ui.splash;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ListConsumer implements Consumer {
    public static final ListConsumer INSTANCE = new ListConsumer();

    private ListConsumer() {

    }

    @Override
    public final void accept(Object object) throws Exception {
        SplashActivityPresenter.handlePurchases((List) object);
    }
}
