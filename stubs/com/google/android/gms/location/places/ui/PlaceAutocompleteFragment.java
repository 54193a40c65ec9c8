// Stand-in for the old Google Places autocomplete (play-services-places), which is no longer
// served: a search field. The typed place is looked up with the platform's Geocoder when the
// search is confirmed, and the first match is handed to the listener.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class PlaceAutocompleteFragment extends Fragment {

	private EditText mInputEt;
	private PlaceSelectionListener mListener;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The library's fragment opens a full-screen autocomplete list when tapped; here a plain
		// single-line EditText takes the query and searches on the keyboard action.
		mInputEt = new EditText(inflater.getContext());
		mInputEt.setSingleLine(true);
		mInputEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
				search(view.getText().toString());
				return true;
			}
		});

		return mInputEt;
	}

	public void setHint(final CharSequence hint) {
		mInputEt.setHint(hint);
	}

	public void setText(final CharSequence text) {
		mInputEt.setText(text);
	}

	public void setOnPlaceSelectedListener(final PlaceSelectionListener listener) {
		mListener = listener;
	}

	private void search(final String query) {
		if(mListener == null) {
			return;
		}

		try {
			final List<Address> addresses = new Geocoder(getActivity()).getFromLocationName(query, 1);

			if((addresses == null) || addresses.isEmpty()) {
				mListener.onError(new Status("No place found for " + query));
			} else {
				final LatLng location = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());

				mListener.onPlaceSelected(new Place() {
					@Override
					public LatLng getLatLng() {
						return location;
					}
				});
			}
		} catch(IOException error) {
			mListener.onError(new Status(error.getMessage()));
		}
	}

}
