/*
 * Lets an activity get a photo from the camera or the gallery and crop it. showPopup builds the
 * choose popup whose buttons reach the callback, and showPopupAt displays it; takePhoto, pickPhoto
 * and cropPhoto start activities with the request codes below, whose results come back through the
 * activity's onActivityResult. imageFile holds the current photo: the folder set by the
 * constructor, then a file from takePhoto or copyPickedPhoto.
 */
package com.melberix.payclient.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePicker {

	public static final int REQUEST_CAMERA = 1;//照相
	public static final int REQUEST_PICK = 2;//图库
	public static final int REQUEST_CROP = 3;//剪切

	/**
	 * Package-private so ImagePickerClickListener can call it; must be set before a popup button
	 * is tapped.
	 */
	PickResultListener callback;

	private PhotoChoosePopup popup;

	private Activity activity;

	private File imageFile;

	public abstract static class PickResultListener {
		public  abstract  void click_Result(View view);
	}

	/**
	 * Starts imageFile as the MyImage folder on external storage, created if missing, until
	 * takePhoto replaces it with a file.
	 */
	public ImagePicker(Activity activity)  {
		this.activity = activity;
		setImageFile( new File(Environment.getExternalStorageDirectory() + "/MyImage/"));

        //文件路径
        if (!getImageFile().exists()) {
        	getImageFile().mkdirs();
        }
	}

	/**
	 * Only builds the popup; showPopupAt must follow to display it.
	 */
	public void showPopup(){
		ImagePickerClickListener clickListener = new ImagePickerClickListener(this);
		popup = new PhotoChoosePopup(activity,clickListener);
	}

	//show the popup
	public void showPopupAt(View view){
		if(popup != null)
			popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void hidePopup(){
		if(popup != null)
			popup.dismiss();
	}

	public void takePhoto() {

		// The camera writes its image to this file through EXTRA_OUTPUT, so getImageFile points at
		// it when REQUEST_CAMERA returns.
		imageFile = newPhotoFile();

		Uri uri = Uri.fromFile(imageFile);

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("orientation", 0);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(cameraIntent, REQUEST_CAMERA);
	}


	public void pickPhoto(){
		Intent intent=new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	/**
	 * Copies the image picked from the gallery (request 2) into the photo folder and makes it the
	 * picker's file, so that it goes on the way of a camera photo (request 1). False when the pick
	 * was cancelled or gave no file.
	 */
	public boolean copyPickedPhoto(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return false;
		}
		File file = newPhotoFile();
		// A null stream from the resolver fails as a NullPointerException and lands in the catch,
		// returning false.
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
		// Replaced only after the whole copy succeeds, so a failed copy keeps the earlier file.
		imageFile = file;
		return true;
	}

	/** A new file for a photo, named by the time, in the photo folder (made if missing). */
	private static File newPhotoFile() {
		File parent = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
				"Mishua");
		if (!parent.exists()) {
			parent.mkdirs();
		}
		return new File(parent, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Asks for a square crop of outWidth by outWidth, returned as data in the result rather than
	 * as a file.
	 */
	public void cropPhoto(Uri uri,int outWidth) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", outWidth);
		intent.putExtra("outputY", outWidth);
		intent.putExtra("return-data", true);

		activity.startActivityForResult(intent, REQUEST_CROP);
	}
	/*
	 * 图片的命名规则为IMG_yyyyMMdd_HHmmss.jpg
	 */
	@SuppressLint("SimpleDateFormat")
	public String createImageName(){
		Date d = new Date(System.currentTimeMillis());
		// The quotes keep IMG as literal text rather than pattern letters.
		SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");//指定命名规则


		return sdf.format(d)+ ".jpg";

	}

	public File getImageFile() {
		return imageFile;
	}

	public void setImageFile(File tempFile) {
		this.imageFile = tempFile;
	}

	public PickResultListener getCallback() {
		return callback;
	}

	public void setCallback(PickResultListener callback) {
		this.callback = callback;
	}

	/**
	 * Leaves activity and imageFile null; methods that start activities or build the popup need
	 * the other constructor.
	 */
	public ImagePicker() {
	}

}
