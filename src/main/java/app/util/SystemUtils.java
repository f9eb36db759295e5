/*
 * Wraps Android system services and intents for clipboard reads and writes, image picking, and
 * launching the camera for photos or short videos. Each capture method that takes a path turns it
 * into a Uri and hands it to its Uri overload. That overload builds the intent and starts it for
 * result with the caller's request code.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 系统方法
 */
public class SystemUtils {

	/**
	 * 版本是否是23之前的版本
	 */
	public static boolean isPreMarshmallow() {
		// True for SDK levels below 23 (Android 6.0).
		if (Build.VERSION.SDK_INT < 23) { // Android 6.0 以下
			return true;
		}
		return false;
	}


	/**
	 * 复制文字到剪贴板
	 */
	public static void copyToClipboard(Context ctx, String content){
		ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		// The same text serves as both the clip label and its content.
		clipboardManager.setPrimaryClip(ClipData.newPlainText(content, content));
	}


	/**
	 * 获取剪贴板内容
	 */
	public static CharSequence getClipboardText(Context ctx) {
		ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboardManager.getPrimaryClip();
		// Only the first item's text is read. A missing clip, an empty clip or a non-text item all
		// yield an empty string rather than null.
		if (clip != null && clip.getItemCount() > 0) {
			CharSequence text = clip.getItemAt(0).getText();
			if(text != null){
				return text.toString();
			}
		}
		return "";
	}


	/**
	 * 打开系统照片目录
	 */
	public static void startImagePicker(Activity activity, int reqCode){
		Intent imagePickIntent;
		String model = DeviceInfo.getModel();

		boolean buggy = false;
		// A model string containing the listed substring switches to ACTION_PICK on the external
		// images collection. Every other device gets a GET_CONTENT request limited to openable
		// images.
		if(!TextUtils.isEmpty(model)){
			if(model.contains("Redmi Note 4X")){
				buggy = true;
			}
		}

		if(buggy){
			imagePickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}else{
			imagePickIntent = new Intent();
			imagePickIntent.setAction(Intent.ACTION_GET_CONTENT);
			imagePickIntent.setType("image/*");
			imagePickIntent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		activity.startActivityForResult(imagePickIntent, reqCode);
	}


	/**
	 * 打开系统照相机
	 */
	public static void captureImage(Activity activity, int reqCode, String savePath){
		Uri imageUri = null;
		if(!TextUtils.isEmpty(savePath)){
			File file = new File(savePath);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			}else{
				imageUri = Uri.fromFile(file);
			}
		}

		// An empty path leaves the Uri null, so no EXTRA_OUTPUT is added to the intent.
		captureImage(activity, reqCode, imageUri);
	}


	public static void captureImage(Activity activity, int reqCode, Uri saveUri){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(saveUri != null){
			intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
		}
		intent.putExtra("orientation", 0);
		activity.startActivityForResult(intent, reqCode);
	}



	/**
	 * 打开系统照相机录制短视频
	 */
	public static void captureVideo(Activity activity, int reqCode, String savePath, Bundle option){
		Uri videoUri = null;
		if(!TextUtils.isEmpty(savePath)){
			File file = new File(savePath);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				videoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			}else{
				videoUri = Uri.fromFile(file);
			}
		}

		captureVideo(activity, reqCode, videoUri, option);
	}


	public static void captureVideo(Activity activity, int reqCode, Uri uri, Bundle option){
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if(uri != null){
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// 0代表分辨率较低,1代表较清晰
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

		if(option != null){
			// Caller extras are added after the quality value, so an option bundle containing
			// EXTRA_VIDEO_QUALITY replaces it.
			intent.putExtras(option);
		}
		activity.startActivityForResult(intent, reqCode);
	}

}
