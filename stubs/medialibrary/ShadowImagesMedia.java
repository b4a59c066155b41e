package medialibrary;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileNotFoundException;

/**
 * Stand-in for the device's decoding of a photo that is stored in the media library: Robolectric
 * can't decode a file through ImageDecoder, which the framework's
 * insertImage(ContentResolver, String, String, String) does first. This decodes with
 * BitmapFactory and hands the Bitmap to the framework's own insertImage, which writes it through
 * the media provider (Robolectric's own). Registered in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
	@Implementation
	protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) throws FileNotFoundException {
		Bitmap source = BitmapFactory.decodeFile(imagePath);
		if (source == null) {
			throw new FileNotFoundException("can't decode " + imagePath);
		}
		return MediaStore.Images.Media.insertImage(cr, source, name, description);
	}
}
