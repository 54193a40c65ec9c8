package com.daldezo.owly.ui.settings.fragment;

import kotlin.jvm.functions.Function0;

/**
 * Shows the fragment's page indicator when invoked, as a Kotlin Function0.
 */
public final class SettingsStateProvider implements Function0 {
	
	
	private final SettingsFragment fragment;
	
	
	public SettingsStateProvider(final SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public final Object invoke() {
		return fragment.showPageIndicator();
	}
	
}
