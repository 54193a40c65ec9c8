package com.daldezo.owly.util.interfaces;

import android.os.Bundle;

/**
 * Something that keeps its state across its host's recreation.
 */
public interface StateManageable {

    Bundle saveState();

    void restoreState(Bundle savedState);

}
