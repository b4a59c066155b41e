/*
 * Checks both outcomes of the album job. A 1024x768 picture limited to 512x512 with aspect 3 must
 * come back halved to 512x384, as a JPEG inside Unity's cache folder. A cancelled picker must give
 * the cancel message with an empty payload.
 */
package com.talrania.miscfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class AlbumJobTest extends UnityHost {
	@Test
	public void pickedPictureComesBackResizedAndCancelAnswersCancelled() throws Exception {
		String path = pathIn(pickFromAlbum(writeJpeg(1024, 768), 512, 512, 0, 3), "albumChooserSucceeded");
		assertJpeg(path, 512, 384);
		assertTrue(path.startsWith(_unity.getCacheDir().getAbsolutePath() + "/"));
		
		_plugin.promptForPictureFromAlbum(512, 512, 0, 3);
		assertEquals(MANAGER + "albumChooserCancelled ", answer(startRequested(PPPProxyActivity.class), Activity.RESULT_CANCELED, null));
	}
}
