/*
 * Connects a Unity host to Android features: camera, album and video capture through a proxy
 * activity, JPEG resizing of chosen images, progress and alert dialogs, and full-screen or inline
 * web views. Results go back to Unity through Unity3DUtils.UnitySendMessage, always to the same
 * receiver object, with an event method name and a string argument. The prompt methods store the
 * desired size and resize options on the shared singleton, then start the proxy activity. When
 * photoAlbumItemChosen or cameraPhotoTaken later gets a path, it reads those fields to resize into
 * a randomly named cache file. Inline web view state is read and written only inside runnables
 * posted to the UI thread, so show, close and update calls take effect in the order they were
 * posted.
 */
package com.talrania.miscfeature;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class PPPMiscPlugin {
	// Singleton implementation:
	private static PPPMiscPlugin _instance = null;
	public Activity _activity = null;
	
	/**
	 * Name of the video file inside the cache dir, set by promptToTakeVideo; the "image.jpg"
	 * default is only used if nothing sets it first.
	 */
	private String _desiredFileName;
	
	/**
	 * Target size in pixels; 0 means that axis is unset, and the setters turn any negative value
	 * into 0.
	 */
	private int _desiredWidth;
	private int _desiredHeight;
	/**
	 * Chosen through the int codes in setResizeDirection and setResizeAspectType and read only by
	 * resizeImageAtPath.
	 */
	private ResizeDirection _resizeDirection;
	private ResizeAspectType _resizeAspectType;
	private WebView _webView;
	private RelativeLayout _webViewLayout;
	private ProgressDialog _dialog;
	
	/**
	 * Int codes: 1 is EnlargeOnly, 2 is ReduceOnly, and any other value is EnlargeOrReduce.
	 */
	protected enum ResizeDirection {
		EnlargeOrReduce,
		EnlargeOnly,
		ReduceOnly 
	}
	/**
	 * Int codes 1 to 4 follow the declaration order after Custom; any other value is Custom.
	 */
	protected enum ResizeAspectType {
		Custom, // do not keep the same aspect, just use the dimentions
		KeepAspect_WidthOnly, // set height accordingly to this width
		KeepAspect_HeightOnly, // set width accordingly to this height
		KeepAspect_WidthOrHeight_Smallest, // whichever option results to a smallest image
		KeepAspect_WidthOrHeight_Largest // whichever option results to a largest image
	}
	
	
	/**
	 * With these defaults, a resize before any prompt stretches the image to exactly 512x512.
	 */
	public PPPMiscPlugin() {
		setDesiredWidth(512);
		setDesiredHeight(512);
		_resizeDirection = ResizeDirection.EnlargeOrReduce;
		_resizeAspectType = ResizeAspectType.Custom;
		_desiredFileName = "image.jpg";
	}
	
	
	/**
	 * Casting truncates the density, so 1.5 becomes 1 and 2.75 becomes 2; inline web view pixel
	 * sizes are computed from this whole number.
	 */
	public int getScreenDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		Unity3DUtils.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return (int) metrics.density;
	}
	
	/**
	 * Created lazily on first call; every caller shares this one object's resize options, dialog
	 * and web view fields.
	 */
	public static PPPMiscPlugin instance() 
	{
		if(_instance == null)
		{
			_instance = new PPPMiscPlugin();
		}
	    return _instance;
	 }
	
	/**
	 * A null path means the user cancelled. Otherwise a resized copy is written under a fresh UUID
	 * name, and its path is sent only if resizeImageAtPath returns normally.
	 */
	public void photoAlbumItemChosen(String path) {
		if(path == null) {
			// cancelled
			Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "albumChooserCancelled", "");
		} else {
			
			// do the resizing here if necessary
			Log.i("PPP", "going to resize the file at path: " + path);
			
			// The output always goes to the app cache dir with a .jpg name, even when the fallback
			// copies a non-JPEG source unchanged.
			String destinationFolderPath = Unity3DUtils.getActivity().getCacheDir().getAbsolutePath();
			String destinationPath = destinationFolderPath + "/" + UUID.randomUUID().toString() + ".jpg";
			
			try {
				resizeImageAtPath(path, destinationPath);
				Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "albumChooserSucceeded", destinationPath);
				
			} catch (FileNotFoundException e) {
				// Missing input, a failed fallback copy and a failed stream close all arrive here,
				// and all are reported as a cancellation.
				Log.i("PPP", "file could not be found to resize it: " + path);
				Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "albumChooserCancelled", "");
			}
		}
		
	}
	
	/**
	 * Same flow as photoAlbumItemChosen, but with the photoChooser event names.
	 */
	public void cameraPhotoTaken(String path) {
		if(path == null) {
			// cancelled
			Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "photoChooserCancelled", "");
		} else {
			// do the resizing here if necessary
			Log.i("PPP", "going to resize the file at path: " + path);
			
			String destinationFolderPath = Unity3DUtils.getActivity().getCacheDir().getAbsolutePath();
			String destinationPath = destinationFolderPath + "/" + UUID.randomUUID().toString() + ".jpg";
			
			try {
				resizeImageAtPath(path, destinationPath);
				Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "photoChooserSucceeded", destinationPath);
				
			} catch (FileNotFoundException e) {
				Log.i("PPP", "file could not be found to resize it: " + path);
				Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "photoChooserCancelled", "");
			}
		}
	}
	
	/**
	 * Video paths are passed through as they are, with no resizing or copying.
	 */
	public void videoTaken(String path) {
		if(path == null) {
			// cancelled
			Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "videoRecordingCancelled", "");
		} else {
			Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "videoRecordingSucceeded", path);
		}
	}
	
	
	/**
	 * The options are stored before the proxy activity starts, so they are already set when
	 * cameraPhotoTaken resizes the result.
	 */
	public void promptToTakePhoto(int desiredWidth, int desiredHeight, int resizeDirection, int resizeAspectType) {
		setDesiredWidth(desiredWidth);
		setDesiredHeight(desiredHeight);
		setResizeDirection(resizeDirection);
		setResizeAspectType(resizeAspectType);
		// The activity is started from the UI thread, because this method can be called from
		// another thread.
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
        		Intent proxyStarter = new Intent(Unity3DUtils.getActivity(), PPPProxyActivity.class);
        		proxyStarter.putExtra("type", PPPProxyActivity.PROXY_CAMERA);
        		Unity3DUtils.getActivity().startActivity(proxyStarter);
            } 
		});
	}
	
	/**
	 * Forces a 3gp extension: "clip.mp4" becomes "clip.3gp" and "clip" becomes "clip.3gp". The
	 * check is for "3gp" without the dot, so "clip3gp" stays as it is. A null name throws
	 * NullPointerException.
	 */
	public void promptToTakeVideo(String fileName) {
		// make sure it ends with .3gp
		if(fileName.endsWith("3gp") == false)
		{
			if(fileName.contains(".") == true)
			{
				// Keeps everything up to and including the last dot, then adds the new extension.
				fileName = fileName.substring(0, fileName.lastIndexOf('.') + 1);
				fileName += "3gp";
			}
			else
			{
				fileName += ".3gp";
			}
		}
		
		// The runnable reads this field when it runs, not when it is posted, so it uses the value
		// stored last.
		_desiredFileName = fileName;
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
        		Intent proxyStarter = new Intent(Unity3DUtils.getActivity(), PPPProxyActivity.class);
        		proxyStarter.putExtra("type", PPPProxyActivity.PROXY_VIDEO);
        		String destinationFolderPath = Unity3DUtils.getActivity().getCacheDir().getAbsolutePath();
    			// The full destination path travels to the proxy activity as the "path" extra.
    			String destinationPath = destinationFolderPath + "/" + PPPMiscPlugin.this._desiredFileName;
        		proxyStarter.putExtra("path", destinationPath);
        		Unity3DUtils.getActivity().startActivity(proxyStarter);
            } 
		});
	}
	
	/**
	 * Same as promptToTakePhoto, but opens the album picker, and the result comes back through
	 * photoAlbumItemChosen.
	 */
	public void promptForPictureFromAlbum(int desiredWidth, int desiredHeight, int resizeDirection, int resizeAspectType) {
		setDesiredWidth(desiredWidth);
		setDesiredHeight(desiredHeight);
		setResizeDirection(resizeDirection);
		setResizeAspectType(resizeAspectType);
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() { 
            @Override 
            public void run() { 
        		Intent proxyStarter = new Intent(Unity3DUtils.getActivity(), PPPProxyActivity.class);
        		proxyStarter.putExtra("type", PPPProxyActivity.PROXY_ALBUM);
        		Unity3DUtils.getActivity().startActivity(proxyStarter);
            } 
		});
	}
	
	
	/**
	 * A value of zero or less is stored as 0, which resizeImageAtPath treats as unset.
	 */
	private void setDesiredWidth(int desiredWidth) {
		if(desiredWidth <= 0) {
			_desiredWidth = 0;
		} else {
			_desiredWidth = desiredWidth;
		}
	}
	
	private void setDesiredHeight(int desiredHeight) {
		if(desiredHeight <= 0) {
			_desiredHeight = 0;
		} else {
			_desiredHeight = desiredHeight;
		}
	}
	
	/**
	 * Unknown codes, including 0, fall back to EnlargeOrReduce.
	 */
	private void setResizeDirection(int resizeDirection) {
		switch(resizeDirection) {
		
		case 1:
			_resizeDirection = ResizeDirection.EnlargeOnly;
			break;
		
		case 2:
			_resizeDirection = ResizeDirection.ReduceOnly;
			break;
			
		default:
			_resizeDirection = ResizeDirection.EnlargeOrReduce;
			break;
		}
	}
	
	/**
	 * Unknown codes, including 0, fall back to Custom.
	 */
	private void setResizeAspectType(int resizeAspectType) {
		switch(resizeAspectType) {
		
		case 1:
			_resizeAspectType = ResizeAspectType.KeepAspect_WidthOnly;
			break;
			
		case 2:
			_resizeAspectType = ResizeAspectType.KeepAspect_HeightOnly;
			break;
			
		case 3:
			_resizeAspectType = ResizeAspectType.KeepAspect_WidthOrHeight_Smallest;
			break;
			
		case 4:
			_resizeAspectType = ResizeAspectType.KeepAspect_WidthOrHeight_Largest;
			break;
			
		default:
			_resizeAspectType = ResizeAspectType.Custom;
			break;
		}
	}

	
	/**
	 * Creates the destination if it is missing; FileOutputStream then truncates it, so an existing
	 * file is fully replaced.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
	    if(destFile.exists() == false) {
	        destFile.createNewFile();
	    }

	    FileChannel source = null;
	    FileChannel destination = null;

	    try {
	        source = new FileInputStream(sourceFile).getChannel();
	        destination = new FileOutputStream(destFile).getChannel();
	        long count = 0;
	        // transferFrom may copy fewer bytes than asked for, so the loop resumes at the running
	        // count. For example, with size 10 and a first pass of 6, the next pass asks for 4
	        // bytes at position 6.
	        long size = source.size();              
	        while((count += destination.transferFrom(source, count, size-count))<size);
	    }
	    finally {
	        // Both channels are closed here whether or not the copy succeeded.
	        if(source != null) {
	            source.close();
	        }
	        if(destination != null) {
	            destination.close();
	        }
	    }
	}
	
	
	/**
	 * Either copies the source unchanged when it cannot be decoded, or scales it by factors
	 * derived from the desired size, aspect type and direction, then writes it as JPEG. Every
	 * failure is thrown as FileNotFoundException, which the callers report as a cancellation.
	 */
	private void resizeImageAtPath(String sourcePath, String destinationPath) throws FileNotFoundException {
		// decode bitmap, will be null if invalid image format
		Bitmap bitmapOrg = BitmapFactory.decodeFile(sourcePath);
		
		Log.i("PPP", "found image: " + bitmapOrg); 
		
		// error in reading the image:
		if(bitmapOrg == null) {
			// full dimentions as a fallback in case of resize failure: 
			File source = new File(sourcePath); 
			File dest = new File(destinationPath); 
			
			// The fallback keeps the original bytes with no scaling.
			try { 
				copyFile(source, dest); 
			}
			catch(IOException e) {
				Log.e("PPP", "failed to perform fallback copy of file: " + e.getMessage());
				// The IOException is turned into FileNotFoundException so that both callers handle
				// it in their one catch block.
				throw new FileNotFoundException();
			}
			return;
		}
		
		Log.i("PPP", "resizing image at path: " + sourcePath);
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		float scaleWidth = 1;
		float scaleHeight = 1;
		
		// where is the desired width/height (both 0):
		if(_desiredWidth == 0 && _desiredHeight == 0) {
			// user didnt set the desired width or height
			_desiredWidth = width;
			// Both fields are overwritten here, so later resizes also use this image's size until
			// a prompt sets them again.
			_desiredHeight = height;
		}
		
		// calculate raw ratios to desired dimentions:
		scaleWidth = (float)_desiredWidth / width;
		// An unset axis gives a ratio of 0 here; each aspect branch below decides how to replace
		// it. For example, 1024x768 with a desired 512x0 gives ratios 0.5 and 0.
		scaleHeight = (float)_desiredHeight / height;
		
		// adjust to set the same aspect ratios if the options are set by the user:
		if(_resizeAspectType == ResizeAspectType.KeepAspect_WidthOnly)
		{
			// Example: 1024x768 with a desired width of 512 gives 0.5 on both axes, which makes
			// 512x384.
			if(_desiredWidth == 0) {
				scaleWidth = 1;
			}
			scaleHeight = scaleWidth;
		}
		else if(_resizeAspectType == ResizeAspectType.KeepAspect_HeightOnly)
		{
			// Mirror of the width-only case: the height ratio drives both axes, and an unset
			// height keeps the scale at 1.
			if(_desiredHeight == 0) {
				scaleHeight = 1;
			}
			scaleWidth = scaleHeight;
		}
		else if(_resizeAspectType == ResizeAspectType.KeepAspect_WidthOrHeight_Smallest)
		{
			// smallest aspect
			if(scaleWidth < scaleHeight) {
				// Takes the smaller ratio unless that axis is unset, and then the other one. For
				// 1024x768 with a desired 512x512, the ratios are 0.5 and about 0.667, so both
				// become 0.5 and the result is 512x384.
				if(_desiredWidth == 0) {
					scaleWidth = scaleHeight;
				} else {
					scaleHeight = scaleWidth;
				}
			} else {
				if(_desiredHeight == 0) {
					scaleHeight = scaleWidth;
				} else {
					scaleWidth = scaleHeight;
				}
			}
		}
		else if(_resizeAspectType == ResizeAspectType.KeepAspect_WidthOrHeight_Largest)
		{
			// largest aspect
			if(scaleWidth > scaleHeight) {
				// Takes the larger ratio. For 1024x768 with a desired 512x512, both become about
				// 0.667, giving 683x512. An unset axis has ratio 0 and so loses to any set one.
				scaleHeight = scaleWidth;
			} else {
				scaleWidth = scaleHeight;
			}
		}
		else
		{
			// custom.. do not keep ratio, width or height did not change (0)
			if(_desiredWidth == 0) {
				// An unset axis keeps its original size: 1024x768 with a desired 512x0 becomes
				// 512x768.
				scaleWidth = 1;
			}
			if(_desiredHeight == 0) {
				scaleHeight = 1;
			}
		}
		
		
		// adjust to the resize direction:
		if(_resizeDirection == ResizeDirection.EnlargeOnly)
		{
			// If either axis would shrink, the whole resize is dropped, not just that axis. Ratios
			// of 2 and 0.9 both become 1.
			if(scaleWidth < 1 || scaleHeight < 1) {
				// revert to 1:1 (do nothing):
				scaleWidth = 1;
				scaleHeight = 1;
			}
		}
		else if(_resizeDirection == ResizeDirection.ReduceOnly)
		{
			// If either axis would grow, the whole resize is dropped and both ratios return to 1.
			if(scaleWidth > 1 || scaleHeight > 1) {
				// revert to 1:1 (do nothing):
				scaleWidth = 1;
				scaleHeight = 1;
			}
		}
		
		
		
		
		// Logs the expected output size, rounded the same way the scaled bitmap size is.
		Log.i("PPP", "Resizing from " + width + "x" + height + " to " + Math.round(width * scaleWidth) + "x" + Math.round(height * scaleHeight));
		
		Log.i("PPP", "Resizing begin...");
		
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// The full source rectangle is scaled by the matrix, and filtering is on to smooth the
		// result.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		// compress the image and store it
		FileOutputStream out = new FileOutputStream(destinationPath);
		// The output is always JPEG at quality 70, whatever the source format was.
		resizedBitmap.compress(Bitmap.CompressFormat.JPEG,70, out);
		try {
			out.close();
		}
		catch(IOException e) {
			// reported as cancellation, like a failed fallback copy
			throw new FileNotFoundException();
		}
		Log.i("PPP", "Resizing end...");
		
		
		
	}
	
	
	/**
	 * Shows an indeterminate progress dialog. A second call replaces the stored reference, so
	 * hideProgressDialog dismisses only the newest one.
	 */
	public void showProgressDialog(final String title, final String message) {
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_dialog = ProgressDialog.show(Unity3DUtils.getActivity(), title, message, true);
		    }
		});
	}
	
	/**
	 * Posted to the UI thread after any earlier show, so it sees that dialog. The null check makes
	 * a second hide do nothing.
	 */
	public void hideProgressDialog() {
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_dialog != null) {
					_dialog.dismiss();
					_dialog = null;
				}
		    }
		});
	}
	
	
	/**
	 * Each button sends its own label as the argument of alertButtonClicked, so Unity tells the
	 * buttons apart by their text.
	 */
	public void showAlert(final String title, final String message, final String positiveButton, final String negativeButton)
	{
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(Unity3DUtils.getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
		            	Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "alertButtonClicked", positiveButton);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
		            	Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "alertButtonClicked", negativeButton);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
		            	Unity3DUtils.UnitySendMessage("PPP_PluginObject_MiscFeatureEventManager", "alertCancelled", "");
                    }
                })
                .setCancelable(false)
                .show();
		    }
		});
	}
	

	/**
	 * Opens the web view activity full screen, passing only the URL.
	 */
	public void showWebView(final String url)
	{
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent proxyStarter = new Intent(Unity3DUtils.getActivity(), PPPWebViewActivity.class);
				proxyStarter.putExtra("url", url);
				Unity3DUtils.getActivity().startActivity(proxyStarter);
		    }
		});
	}
	
	/**
	 * Same as showWebView, but also passes the title and back-button flags as extras.
	 */
	public void showCustomWebView(final String url, final boolean disableTitle, final boolean disableBackButton)
	{
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent proxyStarter = new Intent(Unity3DUtils.getActivity(), PPPWebViewActivity.class);
				proxyStarter.putExtra("url", url);
				proxyStarter.putExtra("disableBackButton", disableBackButton);
				proxyStarter.putExtra("disableTitle", disableTitle);
				Unity3DUtils.getActivity().startActivity(proxyStarter);
		    }
		});
	}
	
	
	
	public void inlineWebViewShow(final String url, final int x, final int y, final int width, final int height) {
		// The close runnable is posted before the show runnable, so the old view is removed before
		// the new one is added. Close checks for a shown view when its runnable runs.
		this.inlineWebViewClose();
		
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Inputs are scaled by the truncated density. For example, x=10 and width=300 at
				// density 2 give a left margin of 20px and a width of 600px.
				int density = getScreenDensity();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width * density, height * density);
				layoutParams.leftMargin = x * density;
				layoutParams.topMargin = y * density;
				_webView = PPPWebViewActivity.createWebView(Unity3DUtils.getActivity());
				// Setting a WebViewClient keeps link navigation inside this WebView.
				_webView.setWebViewClient(new WebViewClient());
				_webViewLayout = new RelativeLayout(Unity3DUtils.getActivity());
				_webView.setLayoutParams(layoutParams);
	            _webViewLayout.addView(_webView, layoutParams);
	            // The wrapper layout fills the content area, and the web view is placed inside it
	            // by its margins.
	            Unity3DUtils.getActivity().addContentView(_webViewLayout, new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	            _webView.loadUrl(url);
	            Log.i("PPP", "webview is created and in the view hierarchy");
		    }
		});
	}
	
	public void inlineWebViewClose() {
		// The fields are checked on the UI thread, after the runnables posted before this one.
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing when no inline web view is shown, so calling close on its own is
				// harmless.
				if(_webViewLayout == null)
				{
					return;
				}
				
	            _webViewLayout.removeAllViews();
	
	            // The wrapper's parent is the content view that addContentView attached it to.
	            FrameLayout parentView = (FrameLayout)_webViewLayout.getParent();
	
	            if (parentView != null) 
	            {
	                parentView.removeView(_webViewLayout);
	            }
	
	            _webViewLayout.removeAllViews();
	
	            // Clearing both fields makes inlineWebViewSetUrl and inlineWebViewSetFrame do
	            // nothing until the next show.
	            _webViewLayout = null;
	            _webView = null;
		    }
		});
	}
	
	public void inlineWebViewSetUrl(final String url) {
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ignored when no inline web view exists.
				if(_webView == null) {
					return;
				}
				Log.i("PPP", "webview url changing to: " + url);
				_webView.loadUrl(url);
		    }
		});
	}
	
	public void inlineWebViewSetFrame(final int x, final int y, final int width, final int height) {
		Unity3DUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_webView == null) {
					return;
				}
				int density = getScreenDensity();
				// Reuses the web view's existing layout params and sets new pixel values computed
				// the same way inlineWebViewShow does.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _webView.getLayoutParams();
				layoutParams.leftMargin = x * density;
				layoutParams.topMargin = y * density;
				layoutParams.width = width * density;
				layoutParams.height = height * density;
				_webView.setLayoutParams(layoutParams);
		    }
		});
	}
}
