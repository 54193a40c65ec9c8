/*
 * Robolectric tests of the gallery picker against an in-memory media store. A test content
 * provider registered under the "media" authority answers MediaStore file queries from one SQLite
 * table. setUp grants read permission and adds five files: a Screenshots picture, then three
 * Camera pictures and one Camera video. add() keeps paths newest first, so the i-th tile of the
 * Camera folder is paths.get(i). The tests open the activity through Screens, tap folders and
 * tiles, and read the title line, the toast and the result intent.
 */
package com.daldezo.owly.ui.gallery.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.R;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/** The device's media store: one table of files, filled by the test through the content resolver. */
	public static final class MediaStoreProvider extends ContentProvider {

		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that lives as long as the provider.
			db = SQLiteDatabase.create(null);
			// Only the columns the gallery queries are created; _id takes the row id
			// automatically.
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query hits the one table, whatever its uri, with no grouping.
			return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The returned uri ends with the new row's id.
			return ContentUris.withAppendedId(uri, db.insert("files", null, values));
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }

	}

	/**
	 * Paths of the added files, newest first.
	 */
	private final List<String> paths = new ArrayList<>();
	private ActivityController<GalleryActivity> controller;
	private final Screens screens = new Screens();
	private GalleryActivity activity;

	/** Puts a file of the folder into the media store (type 1 picture, 3 video); the later, the newer. */
	private void add(final String folder, final int bucket, final int type) throws Exception {
		// A real temporary file, so it exists on disk until a test deletes it.
		add(File.createTempFile(folder, ".jpg").getPath(), folder, bucket, type);
	}

	private void add(final String path, final String folder, final int bucket, final int type) {
		final ContentValues values = new ContentValues();
		values.put("_data", path);
		values.put("media_type", type);
		values.put("bucket_id", bucket);
		values.put("bucket_display_name", folder);
		// date_added is the count of earlier files (0, 1, 2, ...), so each added file is newer
		// than the ones before it.
		values.put("date_added", paths.size());
		// Prepending keeps index 0 the newest file.
		paths.add(0, values.getAsString("_data"));
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
	}

	@Before
	public void setUp() throws Exception {
		// Registers the provider under the authority of MediaStore's file uris, so the gallery's
		// queries reach it.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		add("Screenshots", 2, 1);
		add("Camera", 1, 1);
		add("Camera", 1, 3);
		add("Camera", 1, 1);
		add("Camera", 1, 1);
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private void open(final Intent intent) {
		controller = screens.setup(GalleryActivity.class, intent);
		activity = controller.get();
		TestApp.play(300);

		// With permission denied nothing loads, so waiting for "Camera" would never end.
		if(activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			TestApp.until(() -> Screen.text(activity).contains("Camera"));
		}
	}

	/** Opens the folder and waits for its media to show. */
	private void openFolder(final String name) {
		Screen.tap(activity, name);
		TestApp.until(() -> {
			// The media fragment is tagged "media"; the wait ends when its grid has laid out a
			// tile.
			final androidx.fragment.app.Fragment media = activity.getSupportFragmentManager().findFragmentByTag("media");
			return (media != null) && (media.getView() != null) && (((RecyclerView) media.getView().findViewById(R.id.recyclerView)).getChildCount() > 0);
		});
	}

	/** Taps the i-th tile of the shown folder (newest first). */
	private void tap(final int i) {
		final RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag("media").getView().findViewById(R.id.recyclerView);
		grid.getChildAt(i).performClick();
		// The title updates after a tap only once posted work runs.
		TestApp.play(100);
	}

	private String title() {
		// The title is the first line of the screen's text.
		return Screen.text(activity).split("\n")[0];
	}

	private List<String> picked() {
		final List<String> picked = new ArrayList<>();

		// The result lists the picked media in the order they were tapped.
		for(Media media : (ArrayList<Media>) shadowOf(activity).getResultIntent().getSerializableExtra(GalleryActivity.EXTRA_SELECTED_MEDIA)) {
			picked.add(media.getPath());
		}

		return picked;
	}

	@Test
	public void picksPicturesOfAFolderAndReturnsThem() {
		// Up to two picks, with none preselected.
		open(GalleryActivity.initMultiple(RuntimeEnvironment.getApplication(), 2, new ArrayList<>()));
		// The folder list shows 3 for Camera even though Camera holds four files, one of them a
		// video.
		assertEquals("Pick a folder\nCamera\n3\nScreenshots\n1\n", Screen.text(activity));

		openFolder("Camera");
		assertEquals("Pick images", title());

		tap(0);
		tap(3);
		assertEquals("2 of 2 selected", title());

		activity.findViewById(R.id.right_button).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Tiles 0 and 3 are the newest and oldest Camera pictures, paths 0 and 3.
		assertEquals(Arrays.asList(paths.get(0), paths.get(3)), picked());
	}

	@Test
	public void onlyPicturesArePickedUpToTheLimitAndATapUnpicks() {
		open(GalleryActivity.initSingle(RuntimeEnvironment.getApplication()));
		openFolder("Camera");

		// Tile 2 is the video; tapping it picks nothing and the title stays the same.
		tap(2);
		assertEquals("Pick an image", title());

		tap(0);
		// A second pick past the limit of 1 is refused with a toast.
		tap(1);
		assertEquals("1 of 1 selected", title());
		assertEquals("You can pick at most 1 image.", ShadowToast.getTextOfLatestToast());

		// Tapping a picked tile unpicks it.
		tap(0);
		assertEquals("Pick an image", title());
	}

	@Test
	public void doneDropsPicturesDeletedMeanwhile() {
		open(GalleryActivity.initMultiple(RuntimeEnvironment.getApplication(), 5, new ArrayList<>()));
		openFolder("Camera");
		tap(0);
		tap(1);

		// The newest picked file is deleted before Done, so only the other pick is returned.
		new File(paths.get(0)).delete();
		activity.findViewById(R.id.right_button).performClick();

		assertEquals(Arrays.asList(paths.get(1)), picked());
	}

	@Test
	public void backLeavesTheFolderThenClosesWithoutAResult() {
		open(GalleryActivity.initMultiple(RuntimeEnvironment.getApplication(), 2, new ArrayList<>()));
		openFolder("Screenshots");

		// The left button leaves the folder for the folder list without finishing.
		activity.findViewById(R.id.left_button).performClick();
		TestApp.play(300);
		assertEquals("Pick a folder", title());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Leaving without Done gives no result, so the code stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void foldersLoadOnceTheStoragePermissionIsGranted() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		open(GalleryActivity.initSingle(RuntimeEnvironment.getApplication()));
		assertEquals("Pick a folder\n", Screen.text(activity));

		// a request that the user cancelled comes back empty
		activity.getSupportFragmentManager().findFragmentByTag("folders").onRequestPermissionsResult(1, new String[0], new int[0]);
		TestApp.play(300);
		assertEquals("Pick a folder\n", Screen.text(activity));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Once permission is granted, a result that grants it loads the folders.
		activity.getSupportFragmentManager().findFragmentByTag("folders").onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		TestApp.until(() -> Screen.text(activity).contains("Camera"));
	}

	@Test
	public void aFolderPagesInItsMediaAtItsEnd() throws Exception {
		// Seventy more Camera pictures with paths that do not exist; as the newest files, they
		// come first.
		for(int i = 0; i < 70; i++) {
			add("/none/" + i, "Camera", 1, 1);
		}

		open(GalleryActivity.initSingle(RuntimeEnvironment.getApplication()));
		openFolder("Camera");
		final RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag("media").getView().findViewById(R.id.recyclerView);
		// Only the first 60 files load at first.
		assertEquals(60, grid.getAdapter().getItemCount());

		grid.scrollToPosition(59);
		grid.scrollBy(0, 10000);
		// Scrolling to the end loads the rest: the 70 added plus the 4 original Camera files,
		// video included, 74 in all.
		TestApp.until(() -> grid.getAdapter().getItemCount() == 74);
	}

}
