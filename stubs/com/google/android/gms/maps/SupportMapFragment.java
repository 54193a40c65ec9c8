// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: a plain view standing for the map. Taps on it reach the map's click listener.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(170, 211, 223));
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mMap.performClick(event.getX(), event.getY(), v.getWidth(), v.getHeight());
				}

				return true;
			}
		});

		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(mMap);
			}
		});
	}

}
