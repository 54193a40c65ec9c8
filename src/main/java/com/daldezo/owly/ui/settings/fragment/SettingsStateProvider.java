package com.daldezo.owly.ui.settings.fragment;

import kotlin.jvm.functions.Function0;

/**
 * Exposes the fragment's page-indicator state as a Kotlin Function0.
 */
public final class SettingsStateProvider implements Function0 {
	
	
	private final SettingsFragment fragment;
	
	
	public SettingsStateProvider(final SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public final Object invoke() {
		// Evaluated on each invoke, so callers always see the fragment's current value.
		return fragment.showPageIndicator();
	}
	
}
