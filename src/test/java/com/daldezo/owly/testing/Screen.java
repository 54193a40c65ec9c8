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

	/** The texts shown inside the given view (such as one page of a pager), one a line. */
	public static String text(final View root) {
		final StringBuilder sb = new StringBuilder();
		collect(root, sb);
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

	/** Taps the shown view with the given text inside the given one (such as a sheet over the screen). */
	public static void tap(final View root, final String text) {
		View view = find(root, text);

		while((view != null) && !view.isClickable() && (view.getParent() instanceof View)) {
			view = (View) view.getParent();
		}

		if(view == null) {
			throw new AssertionError("Nothing shows \"" + text + "\" in " + root);
		}

		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Long-taps the activity's shown view with the given text, on the long-clickable row around it. */
	public static void longTap(final Activity activity, final String text) {
		View view = find(activity.getWindow().getDecorView(), text);

		while((view != null) && !view.isLongClickable() && (view.getParent() instanceof View)) {
			view = (View) view.getParent();
		}

		if(view == null) {
			throw new AssertionError("Nothing shows \"" + text + "\" on:\n" + text(activity));
		}

		view.performLongClick();
		ShadowLooper.idleMainLooper();
	}

	/** The row of a shown list (a RecyclerView's child) that shows the text, to tap its parts by id. */
	public static View row(final Activity activity, final String text) {
		View view = find(activity.getWindow().getDecorView(), text);

		while((view != null) && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
			view = (view.getParent() instanceof View) ? (View) view.getParent() : null;
		}

		if(view == null) {
			throw new AssertionError("No row shows \"" + text + "\" on:\n" + text(activity));
		}

		return view;
	}

	/** Taps the link (a clickable span, such as a hashtag) that reads so in the shown text of the row. */
	public static void tapLink(final Activity activity, final String row, final String link) {
		for(TextView view : texts(row(activity, row))) {
			final android.text.Spanned text = (view.getText() instanceof android.text.Spanned) ? (android.text.Spanned) view.getText() : null;

			for(android.text.style.ClickableSpan span : (text != null) ? text.getSpans(0, text.length(), android.text.style.ClickableSpan.class) : new android.text.style.ClickableSpan[0]) {
				if(link.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
					span.onClick(view);
					ShadowLooper.idleMainLooper();
					return;
				}
			}
		}

		throw new AssertionError("No link " + link + " in the row of " + row);
	}

	private static java.util.List<TextView> texts(final View view) {
		final java.util.List<TextView> texts = new java.util.ArrayList<>();

		if(view instanceof TextView) {
			texts.add((TextView) view);
		} else if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}

		return texts;
	}

	/** Types the text into the first shown input field, of the dialog if one shows, else of the activity. */
	public static void type(final Activity activity, final String text) {
		final Dialog dialog = dialog();
		final android.widget.EditText input = input((dialog != null) ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView());

		if(input == null) {
			throw new AssertionError("No input field on:\n" + text(activity));
		}

		input.setText(text);
		ShadowLooper.idleMainLooper();
	}

	/** Types the text into the first shown input field (as type does) and presses the keyboard's action key. */
	public static void submit(final Activity activity, final String text) {
		type(activity, text);
		final Dialog dialog = dialog();
		final android.widget.EditText input = input((dialog != null) ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView());
		input.onEditorAction(input.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
		ShadowLooper.idleMainLooper();
	}

	private static android.widget.EditText input(final View view) {
		if(!view.isShown()) {
			return null;
		}

		if(view instanceof android.widget.EditText) {
			return (android.widget.EditText) view;
		}

		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final android.widget.EditText found = input(((ViewGroup) view).getChildAt(i));

				if(found != null) {
					return found;
				}
			}
		}

		return null;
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
