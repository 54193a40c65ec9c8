package com.daldezo.owly.receivers;

import static org.junit.Assert.assertEquals;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.daldezo.owly.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen's receiver hears of the device's network (the screens register one while shown;
 * their tests show the screens reloading once the network comes back).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

	@Test
	public void eachChangeIsHeardOnceAndADisconnectionBeforeAnyConnectionIsNot() {
		final List<String> heard = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerReceiver(new NetworkStateReceiver(new NetworkStateReceiver.Listener() {

			@Override
			public void onConnected() {
				heard.add("connected");
			}

			@Override
			public void onDisconnected() {
				heard.add("disconnected");
			}

		}), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		for(boolean connected : new boolean[] {false, true, true, false, false, true}) {
			TestApp.network(connected);
		}

		assertEquals("[connected, disconnected, connected]", heard.toString());
	}

}
