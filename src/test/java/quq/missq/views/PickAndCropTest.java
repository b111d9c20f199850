/*
 * Drives two picture screens without a device. PhotoSelectorActivity reads its grid from a Media
 * provider that always answers with the same three paths, and the test checks the selection cap
 * and the returned PhotoModel list. The crop test writes a real PNG, lets PhotoUtil build the crop
 * intent, runs CropImage on it and reads back the saved file; native graphics mode makes those
 * bitmaps really encode and decode.
 */
package quq.missq.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import quq.missq.R;
import quq.missq.photoselector.model.PhotoModel;
import quq.missq.photoselector.ui.PhotoSelectorActivity;
import quq.missq.utils.PhotoUtil;
import quq.missq.views.imgcrop.CropImage;

/** The picture selector's limit and the crop screen's output. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndCropTest {

	/** The device's picture list: three pictures. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same cursor with only the DATA column, whatever uri,
			// projection, selection or order is asked; the rows come as c, b, a.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/c.jpg" });
			cursor.addRow(new Object[] { "/sdcard/DCIM/b.jpg" });
			cursor.addRow(new Object[] { "/sdcard/DCIM/a.jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theSelectorRefusesMoreThanAskedAndReturnsTheChosen() {
		// Registered under MediaStore's own authority so the selector's image queries reach this
		// provider.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("key_max", 2);
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.photo_selector_grid);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		// Clicking positions 0 and 2 fills the cap of 2 set by key_max, so the click on 1 is
		// refused with a toast and the button reads 2 of 2.
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 1, 1);
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(2/2)", ((TextView) selector.findViewById(R.id.tv_delete)).getText().toString());

		selector.findViewById(R.id.tv_delete).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		@SuppressWarnings("unchecked")
		ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) shadowOf(selector).getResultIntent()
				.getSerializableExtra("photos");
		assertEquals(2, photos.size());
		// b, the refused click, is absent from the result.
		assertEquals("/sdcard/DCIM/c.jpg", photos.get(0).getOriginalPath());
		assertEquals("/sdcard/DCIM/a.jpg", photos.get(1).getOriginalPath());
	}

	@Test
	public void cropCutsTheAskedShapeAndHandsBackTheFile() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File source = new File(dir, "source.png");
		FileOutputStream os = new FileOutputStream(source);
		// A 300 by 120 source; with the 2 by 1 shape asked below, the largest such region is 240
		// by 120, because the height of 120 caps the width at 240.
		Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		File out = new File(dir, "cropped.jpg");

		Activity caller = Robolectric.setupActivity(Activity.class);
		PhotoUtil.cropPhotoIntent(caller, Uri.fromFile(source), 7, Uri.fromFile(out), 2, 1);
		// The intent PhotoUtil started is captured here instead of launched, then fed to CropImage
		// by hand.
		Intent crop = shadowOf(caller).getNextStartedActivity();
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		// On the crop screen the tv_delete view is the confirm control; clicking it saves the crop
		// to the output uri.
		cropImage.findViewById(R.id.tv_delete).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
		// The output uri given to PhotoUtil comes back as the result data.
		assertEquals(Uri.fromFile(out), shadowOf(cropImage).getResultIntent().getData());
		Bitmap result = BitmapFactory.decodeStream(new FileInputStream(out));
		assertEquals(240, result.getWidth());
		assertEquals(120, result.getHeight());
	}
}
