/*
 * Base class for the job tests. Before each test it builds a fresh activity, sets it as
 * UnityPlayer.currentActivity and empties the message list. Tests then call the plug-in and use
 * startRequested to build the activity it asked Unity's activity to start. They use answer to
 * reply to whatever that proxy started for a result, which returns Unity's single resulting
 * message. The file helpers write solid-colour JPEGs and check a path's pixel size and JPEG
 * marker.
 */
package com.talrania.miscfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays Unity as the example does: an activity set as UnityPlayer.currentActivity, and the messages
 * that come back. The device is played by answering what the plug-in's activities start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
	/**
	 * The game object plus its separating space, so every message reads MANAGER + method + " " +
	 * payload.
	 */
	protected static final String MANAGER = "PPP_PluginObject_MiscFeatureEventManager ";
	protected Activity _unity;
	protected PPPMiscPlugin _plugin = PPPMiscPlugin.instance();
	
	@Before
	public void setUpUnity() {
		_unity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = _unity;
		// The list is static and outlives each test, so it is emptied here to keep earlier tests'
		// messages out.
		UnityPlayer.messages.clear();
	}
	
	/**
	 * Starts the activity that the plug-in asked Android for, or a subclass of it.
	 */
	protected <T extends Activity> T startRequested(Class<T> activityClass) throws ClassNotFoundException {
		// Takes the oldest started intent off the shadow's queue, so each call consumes one start.
		Intent started = shadowOf(_unity).getNextStartedActivity();
		// The class the intent names must be activityClass or a superclass of it, which lets
		// CameraJobTest build RawCaptureProxy from an intent naming PPPProxyActivity.
		assertTrue(Class.forName(started.getComponent().getClassName()).isAssignableFrom(activityClass));
		return Robolectric.buildActivity(activityClass, started).setup().get();
	}
	
	/**
	 * Answers the proxy's request to the device (camera, picker or recorder) and returns the one
	 * message Unity got.
	 */
	protected String answer(PPPProxyActivity proxy, int resultCode, Intent data) {
		IntentForResult request = shadowOf(proxy).getNextStartedActivityForResult();
		// Cleared only now, so only messages caused by the reply count, and exactly one must
		// arrive.
		UnityPlayer.messages.clear();
		shadowOf(proxy).receiveResult(request.intent, resultCode, data);
		assertEquals(1, UnityPlayer.messages.size());
		return UnityPlayer.messages.get(0);
	}
	
	protected String pickFromAlbum(File image, int width, int height, int direction, int aspect) throws ClassNotFoundException {
		_plugin.promptForPictureFromAlbum(width, height, direction, aspect);
		// Replies as a gallery would, with the image's file URI as the result data.
		return answer(startRequested(PPPProxyActivity.class), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}
	
	protected File writeJpeg(File file, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
	
	protected File writeJpeg(int width, int height) throws IOException {
		// Placed in the activity's files folder under a fresh unique name on each call.
		return writeJpeg(File.createTempFile("source", ".jpg", _unity.getFilesDir()), width, height);
	}
	
	/**
	 * The path that a message to the given method names.
	 */
	protected static String pathIn(String message, String method) {
		String prefix = MANAGER + method + " ";
		// The message is the assertion's text, so a failure shows what actually arrived.
		assertTrue(message, message.startsWith(prefix));
		return message.substring(prefix.length());
	}
	
	protected static void assertJpeg(String path, int width, int height) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		assertEquals(width + "x" + height, options.outWidth + "x" + options.outHeight);
		// a JPEG starts with the marker FF D8
		try (FileInputStream in = new FileInputStream(path)) {
			// Reads two bytes big-endian, so FF then D8 gives 0xffd8; at end of file each read
			// gives -1, which fails the check.
			assertEquals(0xffd8, in.read() << 8 | in.read());
		}
	}
}
