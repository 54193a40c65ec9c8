/*
 * Stateless shared RxJava Consumer that passes each emitted List to the presenter's static
 * logPurchases.
 */
package com.daldezo.owly.ui.splash;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class SplashListConsumer implements Consumer {
    public static final SplashListConsumer INSTANCE = new SplashListConsumer();

    private SplashListConsumer() {

    }

    @Override
    public final void accept(Object object) throws Exception {
        SplashActivityPresenter.logPurchases((List) object);
    }
}
