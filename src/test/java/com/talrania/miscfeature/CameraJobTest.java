/*
 * Drives the camera job by acting as the camera app, then checks where the photo ends up. With the
 * plain proxy, the full 600x400 capture is expected in the media library and a resized 300x200
 * copy goes to Unity. A proxy subclass whose storeToMediaLibraryBeforeResize returns false must
 * leave the library empty yet give the same resized result.
 */
package com.talrania.miscfeature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;

import java.io.File;

public class CameraJobTest extends UnityHost {
	/**
	 * Plays the camera: writes a picture where the intent asks for it and answers RESULT_OK with no
	 * data, as many camera apps do.
	 */
	private String takePhoto(Class<? extends PPPProxyActivity> proxyClass) throws Exception {
		// Width 300, height 0, direction 0, aspect 1 (width only, as in ResizeRulesTest): the
		// 600x400 capture scales by half to 300x200.
		_plugin.promptToTakePhoto(300, 0, 0, 1);
		PPPProxyActivity proxy = startRequested(proxyClass);
		// Peeked rather than taken, so the request stays queued for answer() to consume and reply
		// to.
		Intent camera = shadowOf(proxy).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture must sit at the EXTRA_OUTPUT path, since the RESULT_OK reply carries no data
		// to locate it by.
		writeJpeg(new File(output.getPath()), 600, 400);
		return answer(proxy, Activity.RESULT_OK, null);
	}
	
	@Test
	public void photoIsStoredInTheMediaLibraryThenResized() throws Exception {
		assertJpeg(pathIn(takePhoto(PPPProxyActivity.class), "photoChooserSucceeded"), 300, 200);
		// the library holds the full-size photo
		try (Cursor stored = _unity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			assertEquals(1, stored.getCount());
			stored.moveToFirst();
			assertJpeg(stored.getString(0), 600, 400);
		}
	}
	
	@Test
	public void cancelledCameraAnswersCancelled() throws Exception {
		_plugin.promptToTakePhoto(300, 0, 0, 1);
		assertEquals(MANAGER + "photoChooserCancelled ", answer(startRequested(PPPProxyActivity.class), Activity.RESULT_CANCELED, null));
	}
	
	/**
	 * Public and static so Robolectric can instantiate it from the started intent; startRequested
	 * accepts it because the intent names its superclass.
	 */
	public static class RawCaptureProxy extends PPPProxyActivity {
		@Override
		protected boolean storeToMediaLibraryBeforeResize() {
			return false;
		}
	}
	
	@Test
	public void subclassSkippingTheMediaLibraryResizesTheRawCapture() throws Exception {
		assertJpeg(pathIn(takePhoto(RawCaptureProxy.class), "photoChooserSucceeded"), 300, 200);
		try (Cursor stored = _unity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(0, stored.getCount());
		}
	}
}
