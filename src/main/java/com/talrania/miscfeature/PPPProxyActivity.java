/*
 * Acts as a short-lived bridge that, given a "type" extra, starts the system image picker, the
 * camera or the video recorder and reports the resulting file path, or null, to
 * PPPMiscPlugin.instance() through photoAlbumItemChosen, cameraPhotoTaken or videoTaken. onCreate
 * picks the request and keeps the type, and for video the destination path, in static fields.
 * onActivityResult routes by request code to one handler per kind and then finishes the activity.
 * An exception escaping a handler becomes a null callback for the matching kind.
 */
package com.talrania.miscfeature;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PPPProxyActivity extends Activity
{
	/**
	 * The accepted "type" values; any other value starts nothing, so no result and no callback
	 * follow.
	 */
	public static final String PROXY_CAMERA = "camera";
	public static final String PROXY_VIDEO = "video";
	public static final String PROXY_ALBUM = "album";
	
	/**
	 * Each request code ties a started activity to its handler in onActivityResult.
	 */
	private final int REQUEST_CAMERA = 111;
	private final int REQUEST_ALBUM = 222;
	private final int REQUEST_VIDEO = 333;
	
	/**
	 * Static, so the value is shared by every instance and outlives this one.
	 */
	private static String _type;
	/**
	 * Set only for video requests and read by handleVideo when it copies the recording.
	 */
	private static String _destinationFilePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The intent must carry a "type" string extra, because equals is called on it directly
		// below.
		_type = getIntent().getExtras().getString("type");
		
		Log.i("PPP-Proxy", "PPPProxyActivity received action: " + _type);
		
		if (_type.equals(PROXY_ALBUM))
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_ALBUM);
		}
		else if (_type.equals(PROXY_CAMERA))
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// set the intent's EXTRA_OUTPUT to a defined file path.
			// if the camera ignores it, we fall back to the same file location later.
			final String filePath = getCameraTempFilePath();
			Log.i("PPP-Proxy", "Camera temp file path is set to:" + filePath);
			// Every capture targets the same fixed file under the external storage root, so each
			// new photo overwrites the last.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			startActivityForResult(intent, REQUEST_CAMERA);
		}
		else if (_type.equals(PROXY_VIDEO))
		{
			// The "path" extra names the file that handleVideo writes the recorded video to.
			_destinationFilePath = getIntent().getExtras().getString("path");
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			startActivityForResult(intent, REQUEST_VIDEO);
		}
	}

	
	/**
	 * Returning true sends camera results through the MediaStore insert; a subclass returning
	 * false gets the raw capture path passed straight to cameraPhotoTaken.
	 */
	protected boolean storeToMediaLibraryBeforeResize()
	{
		return true;
	}
	
	private String getCameraTempFilePath()
	{
		String cameraTempDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		return cameraTempDir + "/PPPTempCameraCapture.jpg";
	}
	
	/**
	 * Queries the MediaStore DATA column for the URI and returns the first row's value; returns
	 * null when the URI is null or the query gives no cursor.
	 */
	public String getPath(Uri uri)
	{
		if (uri == null)
			return null;
		else
		{
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null)
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}
			return null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		try
		{
			if (requestCode == REQUEST_ALBUM)
			{
				Log.i("PPP-Proxy", "processing ALBUM result");
				handleAlbum(resultCode, data);
			}
			else if (requestCode == REQUEST_CAMERA)
			{
				Log.i("PPP-Proxy", "processing CAMERA result");
				handleCamera(resultCode, data);
			}
			else if (requestCode == REQUEST_VIDEO)
			{
				Log.i("PPP-Proxy", "processing VIDEO result");
				handleVideo(resultCode, data);
			}
		}
		catch (Exception e)
		{
			Log.e("PPP-Proxy", "fatal error retrieving image: " + e.getMessage());
			
			if (requestCode == REQUEST_ALBUM)
			{
				PPPMiscPlugin.instance().photoAlbumItemChosen(null);
			}
			else if (requestCode == REQUEST_CAMERA)
			{
				PPPMiscPlugin.instance().cameraPhotoTaken(null);
			}
			else if (requestCode == REQUEST_VIDEO)
			{
				PPPMiscPlugin.instance().videoTaken(null);
			}
		}
		
		// Runs after every routed result, whether the handler succeeded or the catch reported
		// null.
		finish();
	}
	
	private void handleCamera(int resultCode, Intent data)
	{
		Log.i("PPP-Proxy", "camera completed. going to try to find the image after checking result");
		
		if (resultCode == RESULT_OK)
		{	
			Log.i("PPP-Proxy", "handleCamera resultCode = RESULT_OK.");
			Uri intentPassedUri = null;
			// The result intent can be null; the URI then stays null and the temp path chosen in
			// onCreate is used.
			if(data!=null){
				intentPassedUri = data.getData();
			}
			String filePath = null;
			if (intentPassedUri == null)
			{
				// the camera intent returned no picture url in its data field, so use the local storage path
				Log.i("PPP-Proxy", "Camera intent data is null,use pre-generated image storage path." );
				filePath = getCameraTempFilePath();
			}else{
				filePath = intentPassedUri.getPath();
				Log.i("PPP-Proxy", "Camera temp result file is:" + filePath);
			}
			
			if (storeToMediaLibraryBeforeResize())
			{
				File fi = new File(filePath);
				
				try
				{
					// insert the captured file into the gallery, then resolve its path from the returned uri.
					String imgPath = MediaStore.Images.Media.insertImage(getContentResolver(), fi.getAbsolutePath(), null, null);
					
					// insertImage stores its own copy in the gallery, so the temp file is removed;
					// a failed delete is only logged.
					boolean deleted = fi.delete();
					if(!deleted){
						Log.i("PPP-Proxy", "Warning!Failed to delete camera temp file!" );
					}
					
					// The gallery URI is resolved to a file path, reported, and the method returns
					// early so the fallback below is skipped.
					Uri uri = Uri.parse(imgPath);
					
					if (uri != null)
					{
						Log.i("PPP-Proxy", "Camera temp file is stored to(getPath):" + getPath(uri));
						PPPMiscPlugin.instance().cameraPhotoTaken(getPath(uri));
						return;
					}
					else
						Log.i("PPP-Proxy", "uri is null. could not insert image into MediaStore");
				}
				catch (FileNotFoundException e)
				{
					Log.i("PPP-Proxy", "camera failed to write image to disk location: " + fi.getAbsolutePath());
				}
				catch (Exception e)
				{
					Log.e("PPP-Proxy", "error saving image to media store: " + e.getMessage());
					Log.e("PPP-Proxy", "absolute path of file is: " + fi.getAbsolutePath());
				}
				
				// make sure something is always returned to cameraPhotoTaken:
				// if the file could not be stored, try to read the path from the intent Uri.
				try
				{
					// Reached only when the insert failed; if the camera returned no URI, getPath
					// gives null and the plugin receives null.
					Log.i("PPP-Proxy", "last ditch check for buggy devices. direct uri get returns: " + intentPassedUri);
					PPPMiscPlugin.instance().cameraPhotoTaken(getPath(intentPassedUri));
				}
				catch (Exception e)
				{
					Log.e("PPP-Proxy", "last ditch effor for naughty devices failed: " + e.getMessage());
					PPPMiscPlugin.instance().cameraPhotoTaken(null);
				}
			}
			else
				PPPMiscPlugin.instance().cameraPhotoTaken(filePath);
		}
		else
		{
			// Cancel or failure reports null; checking the temp file only logs whether it exists.
			Log.i("PPP-Proxy", "camera failed. resultCode: " + resultCode);
			PPPMiscPlugin.instance().cameraPhotoTaken(null);
			String filePath = getCameraTempFilePath();
			File f = new File(filePath);
			Log.i("PPP-Proxy", "does the file somehow exist anyway?: " + f.exists());
		}
	}
	
	private void handleAlbum(int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// On RESULT_OK the intent is read without a null check; an exception here reaches
			// onActivityResult, which reports null.
			Uri selectedImageUri = data.getData();
			Log.i("PPP-Proxy", "gettng Intends extra data. imageUri: " + selectedImageUri);
			
			// For a file URI this is the file path itself, kept as a fallback when the gallery
			// lookup fails.
			String fileManagerPath = selectedImageUri.getPath();
			
			// MEDIA GALLERY
			String selectedImagePath = getPath(selectedImageUri);
			Log.i("PPP-Proxy", "selectedImagePath: " + selectedImagePath);
			
			Log.i("PPP-Proxy", "fileManagerPath: " + fileManagerPath);
			
			// prefer the media gallery path, then the file manager path
			if (selectedImagePath != null)
				PPPMiscPlugin.instance().photoAlbumItemChosen(selectedImagePath);
			else if (fileManagerPath != null)
				PPPMiscPlugin.instance().photoAlbumItemChosen(fileManagerPath);
			else
				PPPMiscPlugin.instance().photoAlbumItemChosen(null);
		}
		else
		{
			PPPMiscPlugin.instance().photoAlbumItemChosen(null); // cancelled
		}
	}
	
	private void handleVideo(int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			try
			{
				// Opens the recording through the content resolver so its bytes can be copied,
				// whatever the URI scheme.
				AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
				FileInputStream fis = videoAsset.createInputStream();
				File tmpFile = new File(_destinationFilePath);
				FileOutputStream fos = new FileOutputStream(tmpFile);
				
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream; the loop also stops on a zero-length read.
				while ((len = fis.read(buf)) > 0)
				{
					fos.write(buf, 0, len);
				}
				fis.close();
				fos.close();
				Log.i("PPP", "wrote file to: " + _destinationFilePath);
				PPPMiscPlugin.instance().videoTaken(_destinationFilePath);
			}
			catch (IOException e)
			{
				// Only IOException is caught here; other exceptions reach onActivityResult, which
				// also reports null.
				Log.i("PPP-Proxy", "error saving video: " + e.getMessage());
				PPPMiscPlugin.instance().videoTaken(null);
			}
		}
		else
			PPPMiscPlugin.instance().videoTaken(null);
	}
}
