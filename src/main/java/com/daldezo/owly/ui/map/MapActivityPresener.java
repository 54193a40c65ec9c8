package com.daldezo.owly.ui.map;

import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;

/**
 * The presenter of the {@link MapActivity}. The map screen keeps its logic in the view, so this
 * presenter only takes part in the lifecycle.
 */
public final class MapActivityPresener extends BasePresenter<StubModel, MapActivityContract.View> implements MapActivityContract.ActionListener {

    public MapActivityPresener(final MapActivityContract.View view) {
        super(new StubModel(), view);
    }

}
