package com.daldezo.owly.testing;

import android.accounts.Account;

import com.daldezo.owly.Constants;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.repositories.AuthRepository;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.SocialNetworkServer;

/**
 * Shared setup of the tests: the stand-in of the social network's API (stubs/standin), and an
 * account signed in as the app's sign-in stores it, so that a test begins behind the licence check.
 */
public final class TestApp {

	private static SocialNetworkServer server;

	private TestApp() {
	}

	/**
	 * The stand-in server, started once per Robolectric sandbox on a free port, with the app's API
	 * url (the system property owly.api.url) pointed at it; call it before the app's TwitterAPI is
	 * first used. Seed it with its own methods (addUser, follow, tweet, ...); reset() empties it.
	 */
	public static synchronized SocialNetworkServer server() {
		if(server == null) {
			try {
				// The app's placeholders (api.util.Utils) are the consumer key and secret it signs with.
				server = new SocialNetworkServer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", 0).start();
			} catch(IOException exception) {
				throw new IllegalStateException(exception);
			}
		}

		System.setProperty(Endpoints.BASE_URL_PROPERTY, server.url());
		return server;
	}

	/**
	 * Signs the account with this screen name in (opening it on the server when it has none)
	 * through the app's own OAuth calls, and stores it as the sign-in screen does: the users
	 * repository keeps it in the AccountManager and selects it. Returns the signed-in user.
	 */
	public static User signIn(final String screenName) {
		server().addUser(screenName, screenName);

		final OAuthCredentials credentials = credentials(screenName);
		final User user = TwitterAPI.getInstance().getAuthRepository().verifyCredentials(credentials);

		return result(OwlyApplication.getInstance().getUsersRepository().addSignedInUserSync(user, new AppAccount()
				.setAccount(new Account(user.getUsername(), Constants.ACCOUNT_TYPE))
				.setUser(user)
				.setCredentials(credentials)));
	}

	/** The credentials that the server gives the app for the account, through the app's own OAuth calls. */
	private static OAuthCredentials credentials(final String screenName) {
		final AuthRepository auth = TwitterAPI.getInstance().getAuthRepository();
		final OAuthCredentials requestToken = auth.getRequestToken("oob");
		return auth.getAccessToken(requestToken, auth.authorize(requestToken, screenName));
	}

	/**
	 * Posts a tweet of the account at the point, by the network's status update call with its lat
	 * and long, as twitter4j (the network's client library) makes it.
	 */
	public static void postAt(final String screenName, final String text, final double latitude, final double longitude) throws twitter4j.TwitterException {
		final OAuthCredentials credentials = credentials(screenName);

		new twitter4j.TwitterFactory(new twitter4j.conf.ConfigurationBuilder().setRestBaseURL(server().url() + "1.1/")
				.setOAuthConsumerKey("YOUR_CONSUMER_KEY").setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
				.setOAuthAccessToken(credentials.accessToken).setOAuthAccessTokenSecret(credentials.accessTokenSecret).build())
				.getInstance().updateStatus(new twitter4j.StatusUpdate(text).location(new twitter4j.GeoLocation(latitude, longitude)));
	}

	/**
	 * The stored account of a signed-in user (its credentials sign the user's API calls).
	 */
	public static AppAccount account(final User user) {
		return result(OwlyApplication.getInstance().getAccountsRepository().getAccountSync(user));
	}

	/**
	 * The response's result; an error in its place fails the test with that error.
	 */
	public static <T> T result(final Response<T, Throwable> response) {
		if(response.isErroneous()) {
			throw new AssertionError(response.getError());
		}

		return response.getResult();
	}

	/**
	 * The names of the lists that the server gives the signed-in user as theirs (owned or subscribed
	 * to), through the app's lists data store, e.g. "[Birds, Crows]".
	 */
	public static String lists(final User user) {
		final List<String> names = new ArrayList<>();

		for(com.daldezo.owly.api.model.List list : result(com.daldezo.owly.data.lists.ListsDataStoreFactory.getDataStore(OwlyApplication.getInstance(), com.daldezo.owly.data.StoreType.SERVER)
				.getAllLists(user, new com.daldezo.owly.data.util.Params.Builder().appAccount(account(user)).build()))) {
			names.add(list.getName());
		}

		return names.toString();
	}

	/**
	 * The queries of the user's saved searches on the server, through the app's client, oldest first.
	 */
	public static String savedSearches(final User user) {
		final List<String> queries = new ArrayList<>();

		for(com.daldezo.owly.model.SavedSearch search : TwitterAPI.getInstance().getSavedSearchesRepository().getSavedSearches(account(user).getCredentials())) {
			queries.add(search.getQuery());
		}

		return queries.toString();
	}

	/**
	 * Taps the cross of the search screen's suggestion (in the PersistentSearchView stand-in) that reads so.
	 */
	public static void removeSuggestion(final android.app.Activity activity, final String suggestion) {
		final android.view.ViewGroup suggestions = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(com.daldezo.owly.R.id.searchView)).getChildAt(1);

		for(int i = 0; i < suggestions.getChildCount(); i++) {
			final android.view.ViewGroup row = (android.view.ViewGroup) suggestions.getChildAt(i);

			if(suggestion.contentEquals(((android.widget.TextView) row.getChildAt(0)).getText())) {
				row.getChildAt(1).performClick();
				return;
			}
		}

		throw new AssertionError("No suggestion " + suggestion);
	}

	/**
	 * The screen names of the users whom the signed-in user follows on the server, e.g. "[bird]".
	 */
	public static String followings(final User user) {
		return usernames(result(com.daldezo.owly.data.users.UsersDataStoreFactory.get(OwlyApplication.getInstance(), com.daldezo.owly.data.StoreType.SERVER)
				.getFollowings(user, new com.daldezo.owly.data.util.Params.Builder().appAccount(account(user)).authorId(user.getId()).build())));
	}

	/**
	 * The users' screen names, e.g. "[owly, bird]".
	 */
	public static String usernames(final List<User> users) {
		final List<String> names = new ArrayList<>();

		for(User user : users) {
			names.add(user.getUsername());
		}

		return names.toString();
	}

	/**
	 * Posts a tweet of the signed-in author, with the files uploaded as its media, through the app's
	 * client, as the composer does.
	 */
	public static com.daldezo.owly.api.model.Tweet post(final User author, final String text, final java.io.File... media) {
		final OAuthCredentials credentials = account(author).getCredentials();
		final com.daldezo.owly.api.repositories.TweetsRepository tweets = TwitterAPI.getInstance().getTweetsRepository();
		final List<Long> ids = new ArrayList<>();

		for(java.io.File file : media) {
			ids.add(tweets.uploadMedia(credentials, file).getId());
		}

		return tweets.postTweet(credentials, text, null, null, ids);
	}

	/**
	 * The home timeline of owly (signed in, following bird), once it shows bird's tweets of the
	 * files, one a tweet ("media 1", "media 2", ...; the newest on top).
	 */
	public static org.robolectric.android.controller.ActivityController<com.daldezo.owly.ui.tweets.main.TweetsActivity> homeWithMedia(final java.io.File... media) {
		server().reset();
		final User bird = signIn("bird");

		for(int i = 0; i < media.length; i++) {
			post(bird, "media " + (i + 1), media[i]);
		}

		server().follow(signIn("owly").getId(), bird.getId());

		final org.robolectric.android.controller.ActivityController<com.daldezo.owly.ui.tweets.main.TweetsActivity> home = org.robolectric.Robolectric.buildActivity(
				com.daldezo.owly.ui.tweets.main.TweetsActivity.class, com.daldezo.owly.ui.tweets.main.TweetsActivity.init(org.robolectric.RuntimeEnvironment.getApplication(), 1)).setup();
		until(() -> Screen.text(home.get()).contains("media " + media.length));
		return home;
	}

	/**
	 * Lets the time pass on the main looper's clock in steps of 50 ms, each with a moment for the
	 * background threads (such as a player's) to follow.
	 */
	public static void play(final long millis) {
		for(long time = 0; time < millis; time += 50) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);

			try {
				Thread.sleep(2);
			} catch(InterruptedException exception) {
				throw new IllegalStateException(exception);
			}
		}
	}

	/**
	 * Plays until the condition holds; fails after 30 s of the clock and 20 s of real time.
	 */
	public static void until(final java.util.function.BooleanSupplier condition) {
		// Bounded by the real time too: the app's background threads are slow on a busy machine.
		final long end = System.currentTimeMillis() + 20000;

		for(int step = 0; !condition.getAsBoolean(); step++) {
			if((step >= 600) && (System.currentTimeMillis() > end)) {
				throw new AssertionError("Still waiting after 30 s");
			}

			play(50);
		}
	}

	/**
	 * Runs the action and plays until each task that the app's Rx work scheduled meanwhile (on its
	 * background threads, timers and the main thread) has run: what it started has ended.
	 */
	public static void settle(final Runnable action) {
		settle(() -> {
			action.run();
			return null;
		});
	}

	/** Runs the action as settle(Runnable) does, and gives its result. */
	public static <T> T settle(final java.util.function.Supplier<T> action) {
		final java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();
		io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(task -> {
			pending.incrementAndGet();
			return () -> {
				try {
					task.run();
				} finally {
					pending.decrementAndGet();
				}
			};
		});

		try {
			final T result = action.get();
			// A first step runs what the action posted to the main thread, which may start more work.
			play(50);
			until(() -> pending.get() == 0);
			return result;
		} finally {
			io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(null);
		}
	}

	/**
	 * Puts the device on or off the network, and tells the app's receivers as the system does.
	 */
	public static void network(final boolean connected) {
		final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		final android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

		org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
		app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/**
	 * The device's geocoder, standing for the platform's geocoding service when a test names it
	 * (@Config(shadows = TestApp.Gazetteer.class)): it knows the places the test adds, finds one
	 * by its city's name and gives the nearest one for a point.
	 */
	@org.robolectric.annotation.Implements(android.location.Geocoder.class)
	public static final class Gazetteer {

		private static final List<android.location.Address> PLACES = new ArrayList<>();

		public static void add(final String city, final String state, final String country, final double latitude, final double longitude) {
			final android.location.Address place = new android.location.Address(java.util.Locale.US);
			place.setLocality(city);
			place.setAdminArea(state);
			place.setCountryName(country);
			place.setLatitude(latitude);
			place.setLongitude(longitude);
			PLACES.add(place);
		}

		@org.robolectric.annotation.Resetter
		public static void reset() {
			PLACES.clear();
		}

		@org.robolectric.annotation.Implementation
		protected List<android.location.Address> getFromLocation(final double latitude, final double longitude, final int maxResults) {
			final List<android.location.Address> places = new ArrayList<>(PLACES);
			places.sort(java.util.Comparator.comparingDouble(place -> Math.hypot(place.getLatitude() - latitude, place.getLongitude() - longitude)));
			return places.subList(0, Math.min(maxResults, places.size()));
		}

		@org.robolectric.annotation.Implementation
		protected List<android.location.Address> getFromLocationName(final String name, final int maxResults) {
			final List<android.location.Address> places = new ArrayList<>();

			for(android.location.Address place : PLACES) {
				if(place.getLocality().equalsIgnoreCase(name.trim()) && (places.size() < maxResults)) {
					places.add(place);
				}
			}

			return places;
		}

	}

	/**
	 * A picture file: a 1x1 PNG.
	 */
	public static java.io.File picture() throws IOException {
		final java.io.File file = java.io.File.createTempFile("picture", ".png");
		java.nio.file.Files.write(file.toPath(), java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		return file;
	}

	/**
	 * A clip that the app's player (ExoPlayer) plays here: the given length of silence in an A-law
	 * WAV file, which ExoPlayer reads and no decoder here takes, so it plays on the player's own
	 * clock. Named .mp4, so that the app uploads it as a video.
	 */
	public static java.io.File clip(final int millis) throws IOException {
		final java.io.File file = java.io.File.createTempFile("clip", ".mp4");
		final java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + (8 * millis)).order(java.nio.ByteOrder.LITTLE_ENDIAN);

		wav.put("RIFF".getBytes()).putInt(36 + (8 * millis)).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(8 * millis);
		java.nio.file.Files.write(file.toPath(), wav.array());

		return file;
	}

}
