/*
 * Writes a bitmap to a timestamped JPEG in the public Pictures/XrayCam folder on a background
 * thread, then asks the media scanner to index it on the UI thread. doInBackground creates the
 * file, compresses the bitmap into it and records the path in ThermalActivity.lastFileSaved.
 * onPostExecute reads outputFile, which is null when nothing was written, to decide whether to
 * send scan requests and show the toast. start() picks an executor by platform version, and as
 * with any AsyncTask an instance can be started only once.
 */
package com.ralvetro.aps.thermal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaver extends AsyncTask<Void, Void, Void>
{

	public static final String TAG = "BitmapSaver";
	/**
	 * Set in doInBackground and read in onPostExecute; null means no file was written.
	 */
	private File outputFile;
	private Context context;
    private Bitmap bitmap;

	public BitmapSaver(Context ctx, Bitmap currentBitmap)
	{
		this.context = ctx;
	    this.bitmap = currentBitmap;
	}

	/**
	 * On KitKat and later this requests a scan of the whole public Pictures directory; earlier
	 * versions instead broadcast a media-mounted event for the external storage root.
	 */
	private void broadcastMediaScan() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			// KITKAT OR GREATER
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);
		} else 
		{
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}
	
	/**
	 * Returns null when the XrayCam folder is missing and cannot be created. Names follow
	 * IMG_yyyyMMdd_HHmmss.jpg, so two saves in the same second get the same path and the second
	 * stream truncates the first file.
	 */
	private File createOutputFile()
	{
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "XrayCam");
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(dir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
	}

	private void scanFile(String path) {

		context.sendBroadcast(new Intent(
		Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
	@Override
	public Void doInBackground(Void... param) 
	{
		outputFile = createOutputFile();
		if (outputFile == null)  return null;

		try
		{
			FileOutputStream fos = new FileOutputStream(outputFile);
			// JPEG at quality 90 of 100, written straight into the file stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			// Recorded only after the stream closed without an exception, so the scanFile call in
			// onPostExecute gets a finished file.
			ThermalActivity.lastFileSaved = outputFile.getAbsolutePath();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// Clearing outputFile makes onPostExecute skip the scan requests and the success
			// toast.
			outputFile = null;
		} catch (IOException e)
		{
			e.printStackTrace();
			outputFile = null;
		}
		return null;
	}
	
	public void galleryAddPic(File f)
	{
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    context.sendBroadcast(mediaScanIntent);
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Nothing was written: no scan and no success message.
		if (outputFile == null) return;
		// Several scan requests are sent for the same file; if any of them throws, the catch block
		// tries again through a different mix of scanner calls.
		try
		{
			broadcastMediaScan();
			 
			new SingleMediaScanner(
					 context,
					 outputFile);
			
			scanFile(ThermalActivity.lastFileSaved); 
			Toast.makeText(context,"Photo saved under Pictures/XrayCam in File Folder", Toast.LENGTH_SHORT).show();
		
		} catch (Exception e)
		{
	
			try {
				
				 new SingleMediaScanner(
						    context,
				            outputFile);
		
			      galleryAddPic(outputFile);
			
			    // Tell the media scanner about the new file so that it is
			    // immediately available to the user.
			    MediaScannerConnection.scanFile(context,
			            new String[] { outputFile.getPath() },
			            new String[] { "image/jpeg" }, null);
			    } catch (Exception er) {
			    	
			        // Tell the media scanner about the new file so that it is
			        // immediately available to the user.
			        // Get notified when the media scan is complete
			        String[] paths   = new String[] { outputFile.toString()};
			        // Last fallback: a null MIME type lets the scanner infer the type from the
			        // extension, and the listener logs when the scan has finished.
			        MediaScannerConnection.scanFile(
			        		context, paths, null,
			        		new MediaScannerConnection.OnScanCompletedListener() {
			        			@Override
			        			public void onScanCompleted(String path, Uri uri) {
			        				Log.i("TAG", "Finished scanning " + paths[0]);
			        		}
			        	});
			        }
			}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void start() 
	{
		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is chosen
		// explicitly there; on older versions execute() already runs them in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else 
		{
			execute();
		}
	}
}
