package com.daldezo.owly;

import com.android.billingclient.api.BillingClient;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The app as the tests run it (robolectric.properties names it): each test starts as a fresh
 * install, although Robolectric's sandbox keeps the process-wide singletons of the test before.
 */
public class TestOwlyApplication extends OwlyApplication {

	@Override
	public void onCreate() {
		try {
			clear(Database.class, "sInstance");
			clear(EventBus.class, "defaultInstance");
			clear(com.daldezo.owly.cache.ObjectCacheImpl.class, "sInstance");
			clear(com.daldezo.owly.ui.util.TipShowingTracker.class, "sInstance");
			clear(com.daldezo.owly.player.PlayerHolder.class, "sInstance");
		} catch(ReflectiveOperationException exception) {
			throw new IllegalStateException(exception);
		}

		BillingClient.setPurchasesForTesting(Collections.emptyList());
		super.onCreate();
	}

	private static void clear(final Class<?> type, final String name) throws ReflectiveOperationException {
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

}
