/*
 * Pins the resize rules by picking the same 200x100 JPEG from the album with different width,
 * height, direction and aspect values. Each case checks the pixel size of the JPEG that comes
 * back.
 */
package com.talrania.miscfeature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;

/**
 * The resize rules of jobs 1 and 2, through the album job, on a 200x100 source.
 */
public class ResizeRulesTest extends UnityHost {
	private File _source;
	
	@Before
	public void writeSource() throws Exception {
		_source = writeJpeg(200, 100);
	}
	
	private void assertResized(int width, int height, int direction, int aspect, int expectedWidth, int expectedHeight) throws Exception {
		assertJpeg(pathIn(pickFromAlbum(_source, width, height, direction, aspect), "albumChooserSucceeded"), expectedWidth, expectedHeight);
	}
	
	@Test
	public void directionsFallBackToTheSourceSize() throws Exception {
		// Direction 1 never shrinks, so 100x50 falls back to 200x100. Direction 2 never enlarges,
		// so 400x50, which would widen, falls back to 200x100. Direction 5 applies neither limit
		// and keeps 100x50.
		assertResized(100, 50, 1, 0, 200, 100);
		assertResized(400, 200, 1, 0, 400, 200);
		assertResized(400, 50, 2, 0, 200, 100);
		assertResized(100, 50, 2, 0, 100, 50);
		assertResized(100, 50, 5, 0, 100, 50);
	}
	
	@Test
	public void widthOnlyAndHeightOnlyKeepTheAspectOrTheSourceWhenUnset() throws Exception {
		// Aspect 1 takes the width and derives the height from the source's 2:1, so 100 gives
		// 100x50 and the 999 height is ignored; a width of 0 counts as unset and keeps 200x100.
		// Aspect 2 does the same from the height, where -1 is also unset.
		assertResized(100, 999, 0, 1, 100, 50);
		assertResized(0, 30, 0, 1, 200, 100);
		assertResized(999, 50, 0, 2, 100, 50);
		assertResized(30, -1, 0, 2, 200, 100);
	}
	
	@Test
	public void smallestAndLargestTakeTheOtherAxisWhenOneIsUnset() throws Exception {
		// Aspect 3 fits inside both limits: 400x50 is bound by the height, giving 100x50. Aspect 4
		// covers both: 300x100 needs the width, giving 300x150, while 100x200 needs the height,
		// giving 400x200.
		assertResized(0, 50, 0, 3, 100, 50);
		assertResized(400, 50, 0, 3, 100, 50);
		assertResized(100, 0, 0, 3, 100, 50);
		assertResized(300, 100, 0, 4, 300, 150);
		assertResized(100, 200, 0, 4, 400, 200);
	}
	
	@Test
	public void customScalesEachSetAxisAndBothUnsetKeepsTheSource() throws Exception {
		// Other aspects (7, 0) stretch each set axis to the asked size and keep the source on an
		// unset one, so 300x0 gives 300x100; with both axes 0, even aspect 4 keeps 200x100.
		assertResized(300, 50, 0, 7, 300, 50);
		assertResized(300, 0, 0, 0, 300, 100);
		assertResized(0, 50, 0, 0, 200, 50);
		assertResized(0, 0, 0, 4, 200, 100);
	}
	
	@Test
	public void undecodableSourceIsCopiedAndUnreadableOneAnswersCancelled() throws Exception {
		// as on a device, data that is no picture decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File text = new File(_unity.getFilesDir(), "notes.txt");
		Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
		String path = pathIn(pickFromAlbum(text, 100, 50, 0, 0), "albumChooserSucceeded");
		// Data that decodes to no picture still answers success, with a byte-for-byte copy of the
		// file.
		assertArrayEquals(Files.readAllBytes(text.toPath()), Files.readAllBytes(new File(path).toPath()));
		
		// A path with no file behind it answers cancelled instead.
		assertEquals(MANAGER + "albumChooserCancelled ", pickFromAlbum(new File(_unity.getFilesDir(), "missing.jpg"), 100, 50, 0, 0));
	}
}
