/*
 * Rounded prompt dialog with one of two button layouts, chosen by a constructor flag: a
 * sure/cancel pair with a divider, or a single confirm button. Either confirm button calls the
 * callback and then closes the dialog; cancel only closes it.
 */
package com.letv.loginsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.letv.loginsdk.R;

public class ShortcutNicknameDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView mSureBt;
	private TextView mCancleBt;
	private TextView mMiddleLine;
	private TextView mModifyBt;
	private boolean mHasCanleBt;
	private ShortcutNicknameDialogCallback mCallback;

	public ShortcutNicknameDialog(Context context, boolean hasCancleButton,
			ShortcutNicknameDialogCallback callback) {
		super(context, R.style.prompt_dialog_with_corner);
		this.mContext = context;
		// Read only in initView during onCreate, so it decides the button layout once, when the
		// dialog is first created.
		mHasCanleBt = hasCancleButton;
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_nickname_dialog_layout);
		initView();
	}

	private void initView() {
		mSureBt = (TextView) findViewById(R.id.shortcut_nickname_ensure_tx);
		mCancleBt = (TextView) findViewById(R.id.shortcut_nickname_cancle_tx);
		mModifyBt = (TextView) findViewById(R.id.shortcut_nickname_onlyensure_tx);
		mMiddleLine = (TextView) findViewById(R.id.button_middle_line);
		if (mHasCanleBt) {
			mSureBt.setVisibility(View.VISIBLE);
			mCancleBt.setVisibility(View.VISIBLE);
			mMiddleLine.setVisibility(View.VISIBLE);
			mModifyBt.setVisibility(View.GONE);
		} else {
			mSureBt.setVisibility(View.GONE);
			mCancleBt.setVisibility(View.GONE);
			mMiddleLine.setVisibility(View.GONE);
			mModifyBt.setVisibility(View.VISIBLE);
		}
		// Listeners are set on all three buttons, but the ones set to GONE receive no clicks.
		mSureBt.setOnClickListener(this);
		mCancleBt.setOnClickListener(this);
		mModifyBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The callback runs before dismiss; with a null callback the button just closes the
		// dialog.
		if (v == mSureBt || v == mModifyBt) {
			if (null != mCallback) {
				mCallback.onclick();
			}
			dismiss();
		}
		if (v == mCancleBt) {
			dismiss();
		}
	}

	/**
	 * Callback for the confirm action; it carries no arguments.
	 */
	public interface ShortcutNicknameDialogCallback {
		abstract public void onclick();
	}
}
