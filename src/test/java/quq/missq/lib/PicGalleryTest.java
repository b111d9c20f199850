/*
 * Runs PicGalleryActivity against a fake MediaStore filled by picture(), then drives it the way a
 * user would: browsing folders, ticking cells, previewing and submitting. The helpers look for
 * views only inside the visible part of the gallery layout. They drain the main looper after each
 * click, so every assertion sees the screen that click produced. Each test registers a fresh Media
 * provider before any picture is added, because picture() inserts through the content resolver.
 */
package quq.missq.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quq.missq.Backend;
import quq.missq.R;
import quq.missq.lib.activity.PicGalleryActivity;

/** The picture gallery on its own, over pictures put into the device's MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class PicGalleryTest {

	/** The device's image store: rows kept in SQLite, queried as MediaStore answers them. */
	public static class Media extends ContentProvider {
		/**
		 * An in-memory database created in onCreate, so each registered provider starts with an
		 * empty table.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The columns mirror the MediaStore fields that picture() fills; SQLite assigns _id on
			// insert.
			db.execSQL("create table images (_id integer primary key, _data text, bucket_display_name text, datetaken text)");
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the given uri, as MediaStore does for inserted images.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The uri is ignored, so every query reads the one table, with the caller's selection
			// and sort order applied as given.
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates and deletes change nothing and report zero rows.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a picture file in folder and enters it into MediaStore; returns its path. */
	public static String picture(String folder, String name) throws Exception {
		// Files go under the app's files dir, in a DCIM subfolder named after the bucket.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + folder);
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The red channel is the name's length times 20, so a.jpg gives rgb(100, 120, 200).
		bitmap.eraseColor(Color.rgb(name.length() * 20, 120, 200));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
		values.put(MediaStore.Images.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
		// This insert under MediaStore's external images uri reaches the Media provider only after
		// setupContentProvider has registered it for the media authority.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getPath();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	private static View visible(Activity a, Class<? extends View> type) {
		return find(a.findViewById(R.id.gallery_layout), type);
	}

	/** The shown view of this type inside the fragment area. */
	private static View find(View v, Class<? extends View> type) {
		// A hidden view ends the search of its whole subtree, so views in a hidden fragment are
		// never returned; otherwise the first match in depth-first order wins.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Ticks the select box of cell i in the shown folder. */
	private static void tick(Activity a, int i) {
		GridView grid = (GridView) visible(a, GridView.class);
		// A cell built with no view to reuse is bound to position i, and its select box is clicked
		// directly.
		View cell = grid.getAdapter().getView(i, null, grid);
		cell.findViewById(R.id.item_picturelist_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void openFolder(Activity a, int position) {
		// The back button leads from a folder's pictures to the folder list, so this helper
		// expects a folder to be shown; position 0 of the list is all pictures.
		a.findViewById(R.id.back_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView folders = (ListView) visible(a, ListView.class);
		folders.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsPicturesByFolderChoosesPreviewsAndReturnsThem() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		String a = picture("Camera", "a.jpg");
		String b = picture("Camera", "b.jpg");
		String c = picture("Weixin", "c.jpg");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicGalleryActivity.class)
				.putExtra("max", 2).putExtra("tag", 1);
		final PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, intent).setup().get();
		// The test goes on only once the title reads the all-pictures label; the grid then holds
		// the pictures of both folders.
		Backend.await(() -> "所有图片".equals(title(gallery)));
		assertEquals(3, ((GridView) visible(gallery, GridView.class)).getAdapter().getCount());

		// the folders: all pictures first, then one per folder with its count
		gallery.findViewById(R.id.back_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView folders = (ListView) visible(gallery, ListView.class);
		// Three rows: the all-pictures row plus Camera and Weixin.
		assertEquals(3, folders.getAdapter().getCount());
		TextView camera = folders.getAdapter().getView(1, null, folders).findViewById(R.id.item_gallerygroup_title);
		assertEquals("Camera(2)", camera.getText().toString());

		folders.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Camera", title(gallery));
		tick(gallery, 0);
		tick(gallery, 1);
		// The submit label carries the number chosen so far.
		assertEquals("确定(2)", ((TextView) gallery.findViewById(R.id.gallery_submit)).getText().toString());

		// a third picture is more than the caller allows
		openFolder(gallery, 2);
		// Weixin is row 2; the two Camera picks still count there, so ticking c exceeds the limit
		// of 2 and a toast refuses it.
		tick(gallery, 0);
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

		// preview of the chosen ones: the second page is b, and un-ticking it there drops b
		gallery.findViewById(R.id.gallery_preview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Preview pages hold only the chosen pictures, and the title shows the page over the
		// count.
		assertEquals("1/2", title(gallery));
		((ViewPager) visible(gallery, ViewPager.class)).setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", title(gallery));
		gallery.findViewById(R.id.gallery_select).performClick();
		assertEquals("确定(1)", ((TextView) gallery.findViewById(R.id.gallery_submit)).getText().toString());

		gallery.findViewById(R.id.gallery_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		Intent result = shadowOf(gallery).getResultIntent();
		// Only a remains: b was dropped in preview and c was never accepted.
		assertEquals(Arrays.asList(a), result.getStringArrayListExtra("selectPhotos"));
		assertEquals(1, result.getIntExtra("tag", -1));
		assertFalse(result.getStringArrayListExtra("selectPhotos").contains(c));
	}

	@Test
	public void withoutPicturesTheGalleryOffersARetry() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		// No pictures are inserted, so the load finds none.
		final PicGalleryActivity gallery = Robolectric.setupActivity(PicGalleryActivity.class);
		final TextView message = gallery.findViewById(R.id.add_load_text);
		Backend.await(() -> "没有找到图片，点击重试".equals(message.getText().toString()));
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.re_content_with_imageView).getVisibility());

		// Once a picture exists, tapping the retry area reloads, and the area is hidden when
		// pictures are found.
		picture("Camera", "d.jpg");
		gallery.findViewById(R.id.re_content_with_imageView).performClick();
		Backend.await(() -> "所有图片".equals(title(gallery)));
		assertEquals(View.GONE, gallery.findViewById(R.id.re_content_with_imageView).getVisibility());
	}
}
