/*
 * Shows a bottom-anchored, full-width popup with three choices: pick an image from the gallery,
 * take a photo with the camera, or cancel. Each choice except cancel starts an activity for result
 * on the host Activity, tagged with one of the public request codes, and then closes the popup.
 * The results arrive in that Activity's onActivityResult, not here. The public helpers crop,
 * getBitmapFromUri and savePic can then turn the picked or captured image into a 150x150 square
 * bitmap and a PNG file under PATH. The camera photo is written to the shared static imageUri.
 */
package com.letv.loginsdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.loginsdk.R;
import com.letv.loginsdk.utils.LogInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectHeadPicPopwindow extends PopupWindow implements
		View.OnClickListener {
	/**
	 * The host Activity: every startActivityForResult call goes through it, so it receives all
	 * results.
	 */
	private Activity mContext;
	private TextView mSelectFromImageTv;
	private TextView mSelectFromCameraTv;
	private TextView mCancleTv;
	/**
	 * The host tells the three results apart with these codes (3, 4 and 5), so they must differ
	 * from any other request codes that Activity uses.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 3;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 4;
	public static final int REQUEST_CODE_CROP = 5;
	/**
	 * Computed once, when the class loads, from the external storage root; savePic creates this
	 * folder if it is absent.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory()
			+ "/LetvLoginSdk/";

	public final static String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// 临时文件
	/**
	 * Static and shared by every instance: the camera writes its full-size photo here, so the host
	 * reads the picture from this Uri rather than from the result Intent.
	 */
	public static Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);// The Uri to store the big bitmap

	private View conentView;

	@SuppressWarnings("deprecation")
	public SelectHeadPicPopwindow(Activity context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the popup itself becomes the container through
		// setContentView below.
		conentView = inflater.inflate(R.layout.select_head_pic_popwindow, null);

		// 设置SelectPicPopupWindow的View
		this.setContentView(conentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 点击窗体外部可关闭
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.popwindow_anim_style);

		// Must run after conentView is inflated, since it looks up the three TextViews inside that
		// view.
		initCountryCityData();
	}

	@SuppressWarnings("deprecation")
	private void initCountryCityData() {
		mSelectFromImageTv = (TextView) conentView
				.findViewById(R.id.select_from_image_tv);
		mSelectFromCameraTv = (TextView) conentView
				.findViewById(R.id.select_from_camera_tv);
		mCancleTv = (TextView) conentView.findViewById(R.id.cancle_tv);

		// The popup is the listener for all three views, so onClick tells them apart by identity.
		mSelectFromImageTv.setOnClickListener(this);
		mSelectFromCameraTv.setOnClickListener(this);
		mCancleTv.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		// Acts as a toggle: a second call while the popup is showing hides it. Bottom gravity with
		// zero offsets pins it to the bottom edge of the parent's window.
		if (!this.isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 裁剪图片
	 */
	public void crop(Uri mUri) {
		// 创建一个Action是"com.android.camera.action.CROP“的intent
		Intent intent = new Intent();
		// The crop result comes back to the host Activity under REQUEST_CODE_CROP.
		intent.setAction("com.android.camera.action.CROP");
		// 将URI指向相片
		intent.setDataAndType(mUri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX，aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// Asks the cropper to put the cropped bitmap in the result Intent's extras instead of
		// writing a file; the 150x150 output size keeps that bitmap small.
		intent.putExtra("return-data", true);
		mContext.startActivityForResult(intent, REQUEST_CODE_CROP);
	}
	
	/**
	 * 保存图片到本地
	 */
	public String savePic(Bitmap mBitmap) {
		// Always writes PATH + "head.png" and overwrites any earlier picture. That path is
		// returned, or null when the picture could not be written.
		String fileName = "head.png";
		File file = null;
		File files = new File(PATH);
		if (!files.exists()) {
			files.mkdir();
		}
		file = new File(PATH + fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream foutput = null;
		try {
			LogInfo.log("YDD", "file read = " + file.canRead()
					+ "file write = " + file.canWrite() + "file execute = "
					+ file.canExecute());
			foutput = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 is ignored by compress.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, foutput);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Either failure returns null so the caller can tell the write failed; the finally
			// block still closes the stream first.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (foutput != null) {
				try {
					foutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return PATH + fileName;
	}
	
	/**
	 * 根据uri获取bitmap
	 */
	public Bitmap getBitmapFromUri(Uri uri) {
		try {
			// Decodes the full-size image through the content resolver. Any failure, such as a
			// missing file, a denied permission or a decode error, is logged and yields null, so
			// callers must check for null.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					mContext.getContentResolver(), uri);
			return bitmap;
		} catch (Exception e) {
			LogInfo.log("[Android]", e.getMessage());
			LogInfo.log("[Android]", "目录为：" + uri);
			e.printStackTrace();
			return null;
		}
	}

	@SuppressLint("SdCardPath")
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		// Each branch closes the popup right after starting its activity; the popup does not wait
		// for the result.
		if (view == mSelectFromImageTv) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			mContext.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			dismiss();
		} else if (view == mSelectFromCameraTv) {
			String state = Environment.getExternalStorageState();
			// The camera is offered only while external storage is mounted, because the output Uri
			// points to a file there. Otherwise a toast is shown, and the popup closes either way.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				LogInfo.log("ZSM" + " 拍照 " + getImageByCamera + "==*=="
						+ REQUEST_CODE_CAPTURE_CAMEIA);
				mContext.startActivityForResult(getImageByCamera,
						REQUEST_CODE_CAPTURE_CAMEIA);
			} else {
				Toast.makeText(mContext, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
			dismiss();
		} else if (view == mCancleTv) {
			dismiss();
		}
	}

}
