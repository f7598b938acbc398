/*
 * Copies an image or video file into the device's shared media storage for the Unity activity and
 * can show a toast when it succeeds. The "_Q" methods insert a row into MediaStore's external
 * image or video collection through the ContentResolver and write to the returned URI. The other
 * two write a plain File under the external storage root (images) or the public DCIM folder
 * (videos), creating missing folders first. Each public method returns at once if no Activity is
 * available. PNG saves run on the UI thread and report "true" or "false" to Unity as
 * "OnSavePngToPhoto"; video copies run on a new thread and post only the toast back through
 * showToastOnUiThread.
 */
package com.minedor.baselib;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.unity3d.player.AndroidToUnity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class XRuqxMediaUtil {
	/**
	 * Decodes srcPath into a Bitmap and re-encodes it as PNG into a new MediaStore image row; only
	 * the last segment of destPath is used, so any folder part does not choose the location.
	 */
	public static void SaveRuqxPngToPhoto_Q(String srcPath,String destPath,String showStr){
		final Activity _activity = AndroidToUnity.GetActivity();
		if(_activity==null) return ;

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared by any exception while writing or closing; it decides both the toast and
				// the value sent to Unity.
				boolean isRet = true;

				ContentValues values = new ContentValues();

				int slashIndex = destPath.lastIndexOf("/");
				// For "/Pics/a.png", slashIndex is 5 and DISPLAY_NAME becomes "a.png". With no "/" the
				// whole of destPath is the name.
				if (slashIndex >= 0) values.put(MediaStore.Images.Media.DISPLAY_NAME, destPath.substring(slashIndex + 1));
				else values.put(MediaStore.Images.Media.DISPLAY_NAME, destPath);

				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

				Bitmap srcPic = null;
				OutputStream out = null;
				try {
					// decodeFile returns null for an unreadable or undecodable file; compress then
					// throws a NullPointerException, which is caught below and reported as false.
					srcPic = BitmapFactory.decodeFile(srcPath);

					Uri fileUri = _activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					out = _activity.getContentResolver().openOutputStream(fileUri);

					srcPic.compress(Bitmap.CompressFormat.PNG, 100, out);

					_activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
				} catch (Exception e) {
					isRet = false;
					e.printStackTrace();
				}

				// Closed in its own try so the stream is released even after a failed compress; a
				// failed close also counts as a failed save.
				try {
					if (out != null)
						out.close();
				} catch (Exception e) {
					e.printStackTrace();
					isRet = false;
				}

				// Frees the bitmap's pixel memory only after compression and close are done.
				if(srcPic!=null)
					srcPic.recycle();

				if(isRet && showStr!=null && !showStr.isEmpty()){
					Toast toast = Toast.makeText(_activity, showStr, Toast.LENGTH_SHORT);
					toast.show();
				}

				// Unity gets "true" or "false" whether or not the save worked.
				AndroidToUnity.SendMessageToUnity("OnSavePngToPhoto",String.valueOf(isRet));
			}
		});
	}

	/**
	 * destPath is appended to the external storage path with no separator, so it must start with
	 * "/": "/Pictures/a.png" gives "<root>/Pictures/a.png".
	 */
	public static void SaveRuqxPngToPhoto(String srcPath,String destPath,String showStr){
		final Activity _activity = AndroidToUnity.GetActivity();
		if(_activity==null) return ;

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean isRet = true;

				Bitmap srcPic = null;
				FileOutputStream out = null;
				try {
					srcPic = BitmapFactory.decodeFile(srcPath);

					File picFile = new File(Environment.getExternalStorageDirectory() + destPath);

					String folderPath = picFile.getParent();
					File folder = new File(folderPath);
					// mkdirs creates every missing ancestor; its result is not checked, so a
					// failure shows up as an exception from FileOutputStream.
					if(!folder.exists())
						folder.mkdirs();

					out = new FileOutputStream(picFile);
					srcPic.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} catch (Exception e) {
					isRet = false;
					e.printStackTrace();
				}

				try {
					if (out != null)
						out.close();
				} catch (Exception e) {
					e.printStackTrace();
					isRet = false;
				}

				if(srcPic!=null)
					srcPic.recycle();

				// Sent after cleanup whether or not the save worked, using the same root +
				// destPath string as picFile.
				_activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+Environment.getExternalStorageDirectory()+destPath)));

				if(isRet && showStr!=null && !showStr.isEmpty()){
					Toast toast = Toast.makeText(_activity, showStr, Toast.LENGTH_SHORT);
					toast.show();
				}

				AndroidToUnity.SendMessageToUnity("OnSavePngToPhoto",String.valueOf(isRet));
			}
		});
	}

	/**
	 * Copies the raw bytes of srcPath into a new MediaStore video row on a new thread, so the copy
	 * does not block the UI thread.
	 */
	public static void SaveRuqxVideoFile_Q(String srcPath,String destPath,String showStr){
		final Activity _activity = AndroidToUnity.GetActivity();
		if(_activity==null) return ;

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isRet = true;

				ContentValues values = new ContentValues();

				int slashIndex = destPath.lastIndexOf("/");
				// The Images.Media DISPLAY_NAME and MIME_TYPE keys are shared MediaColumns names,
				// so they also apply to the video row.
				if (slashIndex >= 0) values.put(MediaStore.Images.Media.DISPLAY_NAME, destPath.substring(slashIndex + 1));
				else values.put(MediaStore.Images.Media.DISPLAY_NAME, destPath);

				values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");

				InputStream inStream = null;
				OutputStream out = null;
				try {
					File srcFile = new File(srcPath);
					// A missing, non-regular or unreadable source returns before any row is
					// inserted, and no toast is shown.
					if(!srcFile.exists())
						return ;
					if(!srcFile.isFile())
						return ;
					if(!srcFile.canRead())
						return ;

					Uri fileUri = _activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
					out = _activity.getContentResolver().openOutputStream(fileUri);

					inStream = new FileInputStream(srcPath);
					byte[] b = new byte[1024];
					int i=0;
					// Only i bytes are written because the last read may fill the buffer partly: a
					// 2500-byte file reads 1024, 1024, then 452.
					while (( i=inStream.read(b))!=-1){
						out.write(b,0,i);
					}
					out.flush();

					_activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
				} catch (Exception e) {
					isRet = false;
					e.printStackTrace();
				}

				// A failed input close is only logged and does not change isRet, since the data
				// has already been written.
				try{
					if(inStream!=null)
						inStream.close();
				}catch (Exception e){
					e.printStackTrace();
				}

				try {
					if (out != null)
						out.close();
				} catch (Exception e) {
					e.printStackTrace();
					isRet = false;
				}

				if(isRet && showStr!=null && !showStr.isEmpty()){
					showToastOnUiThread(_activity, showStr);
				}
			}
		}).start();
	}

	/**
	 * destPath is appended to the public DCIM path with no separator, so it must start with "/":
	 * "/Camera/v.mp4" gives "<DCIM>/Camera/v.mp4".
	 */
	public static void SaveRuqxVideoFile(String srcPath,String destPath,String showStr){
		final Activity _activity = AndroidToUnity.GetActivity();
		if(_activity==null) return ;

		new Thread(new Runnable() {
			@Override
			public void run() {
				if(null==srcPath || srcPath.isEmpty())
					return ;
				if(null==destPath || destPath.isEmpty())
					return ;

				String dcimFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
				if(dcimFolderPath==null || dcimFolderPath.isEmpty())
					return ;

				File srcFile = new File(srcPath);
				File destFile = new File(dcimFolderPath+destPath);
				boolean isRet = true;

				InputStream inStream = null;
				FileOutputStream out = null;
				try {
					if(!srcFile.exists())
						return ;
					if(!srcFile.isFile())
						return ;
					if(!srcFile.canRead())
						return ;

					// An existing destination is deleted first, so the copy replaces it.
					if(destFile.exists())
						destFile.delete();

					String dstFolderPath = destFile.getParent();
					File dstFolder = new File(dstFolderPath);
					if(!dstFolder.exists())
						dstFolder.mkdirs();

					inStream = new FileInputStream(srcPath);
					out = new FileOutputStream(destFile);

					byte[] b = new byte[1024];
					int i=0;
					while (( i=inStream.read(b))!=-1){
						out.write(b,0,i);
					}
					out.flush();

					inStream.close();
					// Set to null after closing inside the try.
					inStream = null;
				} catch (Exception e) {
					isRet = false;
					e.printStackTrace();
				}

				try {
					if (out != null)
						out.close();
					// On failure the partial destination file is removed, after its stream has
					// been closed.
					if(!isRet && destFile.exists())
						destFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
					isRet = false;
				}

				// This scans the new file.
				_activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));

				if(isRet && showStr!=null && !showStr.isEmpty()){
					showToastOnUiThread(_activity, showStr);
				}
			}
		}).start();
	}

	/**
	 * The copies run on their own thread, so the toast is posted to the UI thread.
	 */
	private static void showToastOnUiThread(final Activity activity, final String text){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
