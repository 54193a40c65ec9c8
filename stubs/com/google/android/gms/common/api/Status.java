// Stand-in for Google Play services' common Status, as the old Places autocomplete reports it:
// why a place search failed.
package com.google.android.gms.common.api;

public final class Status {

	private final String mStatusMessage;

	public Status(final String statusMessage) {
		mStatusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return mStatusMessage;
	}

}
