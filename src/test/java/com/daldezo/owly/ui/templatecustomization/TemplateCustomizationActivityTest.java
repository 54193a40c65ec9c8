/*
 * Exercises the template customization screen. Editing text size, font and background colour and
 * then tapping Done returns the edited template, and the settings keep it. Every template type has
 * its own page that enables only the controls it supports. Back first collapses the bottom sheet,
 * then warns about unsaved changes, then drops them. Every screen is opened through open(), and
 * tap() idles the looper after each click, so later steps see the dialogs and pages that appeared.
 */
package com.daldezo.owly.ui.templatecustomization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.owly.R;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.ui.gallery.main.GalleryActivity;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateType;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfig;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfigContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TemplateCustomizationActivityTest {

	private final Screens screens = new Screens();
	private TemplateCustomizationActivity activity;

	@Before
	public void start() {
		activity = open();
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/**
	 * Builds the screen from its own init intent. Calling it again inside a test opens a second
	 * screen, which starts from whatever the settings then hold.
	 */
	private TemplateCustomizationActivity open() {
		final Intent intent = TemplateCustomizationActivity.init(RuntimeEnvironment.getApplication());
		final TemplateCustomizationActivity screen = screens.setup(TemplateCustomizationActivity.class, intent).get();
		// The pages are built once the loading state has been drawn.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return screen;
	}

	private AdvancedSeekBar seekBar() {
		return activity.findViewById(R.id.mainTextSizeSeekBar);
	}

	/** Drags the main text size to one end of its bar, as a finger does. */
	private void dragTextSizeTo(final boolean end) {
		final AdvancedSeekBar bar = seekBar();
		final long now = SystemClock.uptimeMillis();
		// A touch at x equal to the bar's width sets the maximum, and a touch at 0 sets the
		// minimum. In these tests the right end gives 34 and the left end gives 18. DOWN and UP
		// land on the same point, so no move event comes between them.
		final float x = end ? bar.getWidth() : 0;
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
	}

	/**
	 * Clicks the view with the given id, then runs a second of main-looper time so any dialog it
	 * opens is drawn before the next step.
	 */
	private void tap(final int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The first colour swatch of the colour dialog. */
	private static View firstSwatch(final View view) {
		// A leaf counts as a swatch only if it is clickable and not a TextView, which skips the
		// dialog's labelled buttons. The search is depth-first in child order, so the first match
		// in layout order wins, and null means none was found.
		if(!(view instanceof ViewGroup)) {
			return (view.hasOnClickListeners() && !(view instanceof TextView)) ? view : null;
		}

		for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			final View swatch = firstSwatch(((ViewGroup) view).getChildAt(i));

			if(swatch != null) {
				return swatch;
			}
		}

		return null;
	}

	@Test
	public void doneStoresTheEditedTemplateAndHandsItBack() {
		dragTextSizeTo(true);
		tap(R.id.mainTextFontBtn);
		// The font is picked in a dialog and must be confirmed with its OK button before it
		// applies.
		Screen.tap(activity, "Noto Serif");
		Screen.tap(activity, activity.getString(R.string.ok));
		tap(R.id.backgroundColorBtn);
		// The dialog Screen.dialog() returns is the colour dialog opened just above. Its first
		// swatch must be the colour the assertions below expect.
		firstSwatch(Screen.dialog().getWindow().getDecorView()).performClick();

		// right_button is Done. It must finish with RESULT_OK and put both the selected type and
		// the whole config container into the result intent.
		tap(R.id.right_button);

		final ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(TemplateType.DEFAULT, shadow.getResultIntent().getSerializableExtra(TemplateCustomizationActivity.EXTRA_SELECTED_TEMPLATE));
		final TemplateConfig config = ((TemplateConfigContainer) shadow.getResultIntent().getSerializableExtra(TemplateCustomizationActivity.EXTRA_TEMPLATE_CONFIGS)).get(TemplateType.DEFAULT);
		// 34 is the size the drag to the right end produced.
		assertEquals(34, config.getMainTextSize());
		assertEquals("Noto Serif", config.getMainTextFont().getName());
		assertEquals(0xFFF44336, config.getBackgroundColor());

		// The settings keep them: the screen opened again starts from them.
		activity = open();
		// The reopened screen must show the saved size and font, which proves Done stored them and
		// did not only return them.
		assertEquals(34f, seekBar().getPrimaryProgress(), 0f);
		assertEquals("Noto Serif", ((TextView) activity.findViewById(R.id.mainTextFontBtn)).getText().toString());
	}

	@Test
	public void everyTemplateHasAPageThatOffersOnlyWhatItCanChange() {
		// There is one page per TemplateType value, so a new enum constant also needs its page.
		assertEquals(TemplateType.values().length, activity.getPageCount());
		assertTrue(Screen.text(activity).contains(activity.getPageAt(0).getTemplate().getMainText()));
		// The default template takes a background colour but no image; the realm one the other way round.
		assertTrue(activity.findViewById(R.id.backgroundColorBtn).isEnabled());
		assertFalse(activity.findViewById(R.id.backgroundImgIv).isEnabled());

		// The page index is the enum ordinal, so this relies on the pages being in TemplateType
		// order.
		activity.setCurrentPage(TemplateType.REALM.ordinal(), false);
		assertFalse(activity.findViewById(R.id.backgroundColorBtn).isEnabled());
		assertTrue(activity.findViewById(R.id.backgroundImgIv).isEnabled());

		// Its background image comes from the gallery.
		tap(R.id.backgroundImgIv);
		final Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		final ArrayList<Media> picked = new ArrayList<>();
		picked.add(new Media().setPath("/sdcard/DCIM/owl.jpg"));
		// The gallery result carries a one-item media list under EXTRA_SELECTED_MEDIA. Its path
		// must become the REALM config's background image path.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(GalleryActivity.EXTRA_SELECTED_MEDIA, picked));
		assertEquals("/sdcard/DCIM/owl.jpg", activity.getTemplateConfigs().get(TemplateType.REALM).getBackgroundImagePath());
	}

	@Test
	public void backClosesTheSheetFirstAndAsksBeforeDroppingChanges() {
		// The stored size is kept so the reopened screen can be compared with it once the change
		// has been dropped.
		final float stored = seekBar().getPrimaryProgress();
		tap(R.id.stateChangeButtonFl);
		assertTrue(activity.isBottomSheetExpanded());
		// With the sheet expanded, back only collapses it and leaves the screen open.
		activity.onBackPressed();
		assertFalse(activity.isBottomSheetExpanded());
		assertFalse(activity.isFinishing());

		dragTextSizeTo(false);
		assertEquals(18f, seekBar().getPrimaryProgress(), 0f);
		// The first back with an unsaved change only shows the toast. The second back finishes
		// without saving, as the size of the reopened screen proves.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.template_customization_activity_unsaved_changes_message), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		activity = open();
		assertEquals(stored, seekBar().getPrimaryProgress(), 0f);
	}

}
