/*
 * Runs the album job end to end under Robolectric from the command line. It builds an activity and
 * sets it as UnityPlayer.currentActivity, then asks the plug-in for a picture. It then plays both
 * the plug-in's proxy activity and the gallery, answering the picker's request with a file URI for
 * the given image. Each message Unity then holds is printed, and when the path it carries decodes
 * as an image, that image's size is printed too.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.talrania.miscfeature.PPPMiscPlugin;
import com.talrania.miscfeature.PPPProxyActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Does Unity's part of the album job under Robolectric, and the gallery's: picks the given image.
 * mvn -q test -Dtest=AlbumExample -Dargs="IMAGE WIDTH HEIGHT DIRECTION ASPECT"
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumExample {
	@Test
	public void run() {
		// An unset property gives an empty string, which splits into a single element, so it fails
		// the count check below.
		String[] args = System.getProperty("args", "").trim().split("\\s+");
		if (args.length != 5) {
			throw new IllegalArgumentException("give -Dargs=\"IMAGE WIDTH HEIGHT DIRECTION ASPECT\"");
		}
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Arguments 1 to 4 go in as width, height, direction and aspect; a value that is no
		// integer throws NumberFormatException here.
		PPPMiscPlugin.instance().promptForPictureFromAlbum(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
		
		// the plug-in starts its proxy, which starts the gallery's picker
		Intent proxyStarter = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		PPPProxyActivity proxy = Robolectric.buildActivity(PPPProxyActivity.class, proxyStarter).setup().get();
		Intent picker = shadowOf(proxy).getNextStartedActivityForResult().intent;
		Intent picked = new Intent().setData(Uri.fromFile(new File(args[0]).getAbsoluteFile()));
		shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK, picked);
		
		for (String message : UnityPlayer.messages) {
			// Messages read "gameObject method payload"; the limit of 3 keeps spaces inside the
			// payload intact, and a cancel's empty payload gives an empty third part.
			String[] parts = message.split(" ", 3);
			System.out.println("Unity received " + parts[1] + ": " + parts[2]);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are read, so no bitmap is built; outWidth stays 0 or becomes -1 when
			// the payload is no readable image, such as the empty payload of a cancel.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(parts[2], options);
			if (options.outWidth > 0) {
				System.out.println("image size: " + options.outWidth + "x" + options.outHeight);
			}
		}
	}
}
