/*
 * Dialog that asks the user to type the code shown in an image. On creation it requests that image
 * through GetResponseTask; the response puts the bitmap in the ImageView and keeps the cookie id
 * that came with it. Tapping the image requests a fresh one. A TextWatcher stores the trimmed
 * input and enables the sure button only when the input is exactly 4 characters long. Pressing the
 * button passes the code and the latest cookie id to the callback and closes the dialog.
 */
package com.letv.loginsdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.task.VfResponseCallback;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;

public class VerificationCodeDialog extends Dialog {

	private Context mContext;
	private EditText mVerficationCodeEditText;
	private Button mSureButton;
	private ImageView mVerficationImageView;
	private VerificationCodeDialogCallback mCallback;
	private String mVerificationCode;
	/**
	 * Cookie id from the latest image response. It stays null until the first response arrives and
	 * is replaced on each refresh, so it belongs to the image currently shown.
	 */
	private String mVerCookeid;
	public VerificationCodeDialog(Context context,
			VerificationCodeDialogCallback callback) {
		super(context, R.style.prompt_dialog_with_corner);
		this.mContext = context;
		this.mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verficationcode_dialog_layout);
		initView();
	}

	private void initView() {
		mVerficationCodeEditText = (EditText) findViewById(R.id.verificationCode_dialog_edit);
		mVerficationImageView=(ImageView) findViewById(R.id.verificationCode_dialog_imageview);
		mSureButton = (Button) findViewById(R.id.verfication_dialog_sure_btn);
		// The button starts disabled with the grey style; only the watcher's else branch enables
		// it.
		mSureButton.setEnabled(false);
		mSureButton.setBackgroundResource(R.drawable.btn_enable);
		mSureButton.setTextColor(mContext.getResources().getColor(
				R.color.login_color_8dc6ed));
		mSureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mCallback) {
					// Passes the current input and whatever cookie id the latest response left,
					// which is null if no image has arrived yet.
					mCallback.onclick(mVerificationCode,mVerCookeid);
				}
				dismiss();
			}
		});
		mVerficationImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getRequestGetverificationTask();
			}
		});
		mVerficationCodeEditText
				.addTextChangedListener(new LoginOnTextChangeListener());
		// The first image is fetched as soon as the views exist.
		getRequestGetverificationTask();
	}
	/**
	 * 获取验证码
	 */
	private void getRequestGetverificationTask() {
		// Without a network it shows a toast and returns, so the current image and cookie id stay
		// unchanged.
		if (!(NetworkUtils.isNetworkAvailable())) {
			UITools.showToast(mContext, R.string.net_no);
			 return; 
		}
		GetResponseTask.getGetResponseTaskInstance().getGetverification(mContext, new VfResponseCallback() {
			
			@Override
			public void responseBitmap(Bitmap bitmap,String cookeid) {
				// The image and the cookie id are replaced together, so they always come from the
				// same response.
				mVerficationImageView.setImageBitmap(bitmap);
				mVerCookeid=cookeid;
			}
		});
	}

	public interface VerificationCodeDialogCallback {
		abstract public void onclick(String verficationcode,String cookid);
	}

	/**
	 * An inner class, so it can reach the dialog's fields and button.
	 */
	class LoginOnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void afterTextChanged(Editable s) {
			// Reads the trimmed text from the EditText, so surrounding spaces don't count: " 1a2b
			// " becomes "1a2b", which has length 4 and enables the button.
			mVerificationCode = mVerficationCodeEditText.getText().toString().trim();
			int len = mVerificationCode.length();
			// Any other length, including empty (for example 3 or 5 characters), disables the
			// button and restores the grey style.
			if (TextUtils.isEmpty(mVerificationCode) || len != 4) {
				mSureButton.setEnabled(false);
				mSureButton.setBackgroundResource(R.drawable.btn_enable);
				mSureButton.setTextColor(mContext.getResources().getColor(
						R.color.login_color_8dc6ed));
			} else {
				mSureButton.setEnabled(true);
				mSureButton.setBackgroundResource(R.drawable.btn_blue_selecter);
				mSureButton.setTextColor(mContext.getResources().getColor(
						R.color.letv_color_ffffff));
			}
		}

	}

}
