/*
 * Checks the video job. The proxy must start ACTION_VIDEO_CAPTURE, and the recorder's file must
 * come back byte for byte under a .3gp name in Unity's cache folder. A cancel must give the cancel
 * message. The requested name must have its extension replaced by .3gp, be given one if it has
 * none, and be left alone if it already ends in .3gp.
 */
package com.talrania.miscfeature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

public class VideoJobTest extends UnityHost {
	@Test
	public void recordingIsCopiedTo3gpInTheCacheFolderAndCancelAnswersCancelled() throws Exception {
		_plugin.promptToTakeVideo("clip.mp4");
		PPPProxyActivity proxy = startRequested(PPPProxyActivity.class);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(proxy).peekNextStartedActivityForResult().intent.getAction());
		// longer than the copy's buffer
		byte[] recording = new byte[3000];
		// Fixed seed, so the content is the same on every run.
		new Random(7).nextBytes(recording);
		File recorded = File.createTempFile("recording", ".mp4", _unity.getFilesDir());
		Files.write(recorded.toPath(), recording);
		
		String path = pathIn(answer(proxy, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded))), "videoRecordingSucceeded");
		// clip.mp4 becomes clip.3gp: the extension is replaced, not appended.
		assertEquals(new File(_unity.getCacheDir(), "clip.3gp").getAbsolutePath(), path);
		assertArrayEquals(recording, Files.readAllBytes(new File(path).toPath()));
		
		_plugin.promptToTakeVideo("clip.mp4");
		assertEquals(MANAGER + "videoRecordingCancelled ", answer(startRequested(PPPProxyActivity.class), Activity.RESULT_CANCELED, null));
	}
	
	@Test
	public void nameWithoutExtensionGets3gpAndA3gpNameIsKept() {
		_plugin.promptToTakeVideo("clip");
		// Read from the "path" extra of the intent the plug-in starts, before any proxy runs;
		// reading it consumes the intent, so the next check sees the following start.
		assertEquals(new File(_unity.getCacheDir(), "clip.3gp").getAbsolutePath(), shadowOf(_unity).getNextStartedActivity().getStringExtra("path"));
		_plugin.promptToTakeVideo("take.3gp");
		assertEquals(new File(_unity.getCacheDir(), "take.3gp").getAbsolutePath(), shadowOf(_unity).getNextStartedActivity().getStringExtra("path"));
	}
}
