package com.daldezo.owly.imageloading.listeners;

/**
 * Told how an image load ended.
 */
public interface Callback {

    void onSuccess();

    void onError();

}
