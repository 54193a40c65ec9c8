package com.daldezo.owly.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Reads what a screen shows (the activity's window and the dialog on top of it) and taps its views
 * by their text, as a user would.
 */
public final class Screen {

	private Screen() {}

	/**
	 * Runs the main looper until the condition holds, while the app's background work (Rx's io
	 * threads) goes on; fails after twenty seconds.
	 */
	public static void await(final BooleanSupplier condition) throws InterruptedException {
		for(int i = 0; i < 2000; i++) {
			ShadowLooper.idleMainLooper();

			if(condition.getAsBoolean()) {
				return;
			}

			Thread.sleep(10);
		}

		throw new AssertionError("Timed out waiting");
	}

	/** The next activity the given one starts, once its background work has started it. */
	public static Intent nextStartedActivity(final Activity activity) throws InterruptedException {
		final Intent[] intent = new Intent[1];
		await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** The dialog showing on top, or null. */
	public static Dialog dialog() {
		ShadowLooper.idleMainLooper();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return ((dialog != null) && dialog.isShowing()) ? dialog : null;
	}

	/** The texts the activity and its dialog show, one a line, in the order of the view tree. */
	public static String text(final Activity activity) {
		final StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		final Dialog dialog = dialog();

		if(dialog != null) {
			collect(dialog.getWindow().getDecorView(), sb);
		}

		return sb.toString();
	}

	/** Taps the shown view, in the dialog first and then in the activity, whose text is the given one. */
	public static void tap(final Activity activity, final String text) {
		final Dialog dialog = dialog();
		View view = (dialog != null) ? find(dialog.getWindow().getDecorView(), text) : null;

		if(view == null) {
			view = find(activity.getWindow().getDecorView(), text);
		}

		if(view == null) {
			throw new AssertionError("Nothing shows \"" + text + "\" on:\n" + text(activity));
		}

		// A tap on a text goes to the clickable row around it, as a touch does.
		while(!view.isClickable() && (view.getParent() instanceof View)) {
			view = (View) view.getParent();
		}

		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void collect(final View view, final StringBuilder sb) {
		if(!view.isShown()) {
			return;
		}

		if((view instanceof TextView) && (((TextView) view).getText().length() > 0)) {
			sb.append(((TextView) view).getText()).append('\n');
		}

		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	private static View find(final View view, final String text) {
		if(!view.isShown()) {
			return null;
		}

		if((view instanceof TextView) && text.contentEquals(((TextView) view).getText())) {
			return view;
		}

		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View found = find(((ViewGroup) view).getChildAt(i), text);

				if(found != null) {
					return found;
				}
			}
		}

		return null;
	}

}
