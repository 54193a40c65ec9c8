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

		final AuthRepository auth = TwitterAPI.getInstance().getAuthRepository();
		final OAuthCredentials requestToken = auth.getRequestToken("oob");
		final OAuthCredentials credentials = auth.getAccessToken(requestToken, auth.authorize(requestToken, screenName));
		final User user = auth.verifyCredentials(credentials);

		return result(OwlyApplication.getInstance().getUsersRepository().addSignedInUserSync(user, new AppAccount()
				.setAccount(new Account(user.getUsername(), Constants.ACCOUNT_TYPE))
				.setUser(user)
				.setCredentials(credentials)));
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
	 * Plays until the condition holds; fails after 30 s of the clock.
	 */
	public static void until(final java.util.function.BooleanSupplier condition) {
		for(int step = 0; !condition.getAsBoolean(); step++) {
			if(step == 600) {
				throw new AssertionError("Still waiting after 30 s");
			}

			play(50);
		}
	}

	/**
	 * A clip that the app's player (ExoPlayer) plays here: the given length of silence in an A-law
	 * WAV file, which ExoPlayer reads and no decoder here takes, so it plays on the player's own
	 * clock. Returns the file's URI.
	 */
	public static String clip(final int millis) throws IOException {
		final java.io.File file = java.io.File.createTempFile("clip", ".wav");
		final java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + (8 * millis)).order(java.nio.ByteOrder.LITTLE_ENDIAN);

		wav.put("RIFF".getBytes()).putInt(36 + (8 * millis)).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(8 * millis);
		java.nio.file.Files.write(file.toPath(), wav.array());

		return android.net.Uri.fromFile(file).toString();
	}

}
