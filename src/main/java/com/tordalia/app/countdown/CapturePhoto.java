/*
 * Starts a gallery pick or a camera capture from the host Activity and keeps the state needed when
 * the result comes back. Each launch stores its request code in actionCode, so the Activity can
 * compare getAction() with the code passed to onActivityResult. A camera capture first creates an
 * empty JPEG file in the album directory and gives its Uri to the camera as the output.
 * IntentResultCamera then shows that file on success or deletes it otherwise.
 * getGalleryOrientation returns a string read from a content query on an image Uri.
 */
package com.tordalia.app.countdown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.tordalia.oxygen.util.ImageLoaderFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CapturePhoto {
	/**
	 * Request code for the gallery pick.
	 */
	public static final int ABLUM_RESUTL = 1111;

	/**
	 * Request code for a camera capture.
	 */
	public static final int CAMER_RESUTL = 1112;

	/**
	 * Prefix meant to be passed as albumname for file names.
	 */
	public static final String FLAG_COUNTDOWN_IMAGE_GRID = "CD_IMG_";

	public static final String FLAG_MY_IMAGE_GRID = "MY_IMG_";

	private static final String JPEG_FILE_SUFFIX = ".jpg";

	private Activity mActivity;

	/**
	 * Set only by the camera flow; it is null when the file could not be created.
	 */
	private String mCurrentPhotoPath;

	private int actionCode;

	public CapturePhoto(Activity activity) {
		mActivity = activity;
	}

	public String getCurrentPhotoPath() {
		return mCurrentPhotoPath;
	}

	public int getAction() {
		return actionCode;
	}

	/* Create the photo file and remember its path */
	private File setUpPhotoFile(String albumname) throws IOException {
		// Records the path before returning, so it can be read once the camera returns.
		File photoFile = createImageFile(albumname);
		mCurrentPhotoPath = photoFile.getAbsolutePath();
		return photoFile;
	}

	/* Create a file for storing the image information */
	private File createImageFile(String albumname) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Prefix plus a second-resolution timestamp. createTempFile adds a unique part and ".jpg",
		// so two captures in the same second still get different files.
		String imageFileName = albumname + timeStamp + "_";
		File albumDir = ImageManageFileUtils.getAlbumDir(mActivity);
		File imageFile = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumDir);
		return imageFile;
	}

	/**
	 * 相册
	 */
	public void IntentGalley() {
		// Stored before launching, so getAction() reports this flow.
		actionCode = ABLUM_RESUTL;
		Intent takePictureIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mActivity.startActivityForResult(takePictureIntent, actionCode);
	}

	/**
	 * 拍照
	 * 
	 * @param albumname 相册名称 
	 */
	public void IntentCameraPhoto(String albumname) {
		// Stored before launching, so getAction() reports this flow.
		actionCode = CAMER_RESUTL;
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = null;
		try {
			f = setUpPhotoFile(albumname);
			mCurrentPhotoPath = f.getAbsolutePath();
			// With EXTRA_OUTPUT, the camera writes the full image to this file.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		} catch (IOException e) {
			e.printStackTrace();
			// If the file cannot be created, the camera is still launched, but without an output
			// file and with no path to show or delete.
			mCurrentPhotoPath = null;
		}
		mActivity.startActivityForResult(takePictureIntent, actionCode);
	}

	
	/**
	 *  显示采集图片
	 * @param resultCode
	 * @param imageview
	 */
	public void IntentResultCamera(int resultCode, ImageView imageview) {
		// On success the image is loaded from the stored path; any other result deletes the
		// prepared file.
		if (resultCode == Activity.RESULT_OK) {
			if (imageview != null) {
				// 显示图片
				ImageLoaderFactory.display(getCurrentPhotoPath(), imageview);
			}
		} else if (mCurrentPhotoPath != null) {
			File f = new File(mCurrentPhotoPath);
			// 删除文件
			f.delete();
		}
	}

	/**
	 * Reads a string from the second column of the first row of the query result; when the query
	 * returns no cursor, the Uri's path is returned instead.
	 */
	public static String getGalleryOrientation(Context context, Uri imgUri) {
		Cursor mediaCursor = context.getContentResolver().query(imgUri, null, null, null, null);
		String orientation = null;
		if (mediaCursor != null) {
			mediaCursor.moveToFirst();
			orientation = mediaCursor.getString(1);
		} else {
			orientation = imgUri.getPath();
		}
		return orientation;
	}
}
