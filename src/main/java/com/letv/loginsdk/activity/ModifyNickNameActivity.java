/*
 * Lets a user edit their nickname and submit it to the server. lunch packs the nickname, the user
 * id and an optional shortcut flag into the intent. onCreate builds the views and then reads those
 * extras, and a text watcher marks the name as changed and enables Save. Saving, from either the
 * Save button or the leave prompt, validates the text and then sends it through GetResponseTask.
 * On success the shortcut flow reports back through ModifyNickNameSuccess, while the normal flow
 * opens PersonalInfoActivity and returns result code 4096; leaving by key or button asks first
 * when the name was edited.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UpdateUserInfoBean;
import com.letv.loginsdk.callback.ModifyNickNameSuccess;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;
import com.letv.loginsdk.view.PromptDialog;

import java.util.HashMap;
import java.util.Map;

public class ModifyNickNameActivity extends Activity implements View.OnClickListener {
    /** 顶部返回按钮 */
    private ImageView mGoBackImg;
    /** 保存按钮 */
    private TextView mSaveText;
    private String mUid;// 用户ID
    private String mNickName;// 用户NICKNAME
    /** 用户输入的昵称 */
    private ClearEditText mNickNameEditText;
    /**
     * Set by the text watcher and never cleared, so a single edit, even one undone later, makes
     * leaving ask for confirmation.
     */
    private boolean mNickNameIsChange = false;
    /**
     * Stays false when the three-argument lunch started the screen, since only the other overload
     * puts the flag and initData reads it only when present.
     */
    private boolean mIsShortcutModify = false;
    /**
     * Starts the screen with request code 0; the caller gets 4096 back only from a successful save
     * in the normal, non-shortcut flow.
     */
    public static void lunch(String nicName, String userId, Activity activity) {
        Intent intent = new Intent(activity, ModifyNickNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("NICKNAME", nicName);
        bundle.putString("UID", userId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,0);
    }
    public static void lunch(Boolean isShortcutModify,String nicName, String userId, Activity activity) {
        Intent intent = new Intent(activity, ModifyNickNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHORTCUTMODIFY", isShortcutModify);
        bundle.putString("NICKNAME", nicName);
        bundle.putString("UID", userId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nick_name_activity);
        initView();
        initData();
    }

    private void initView() {
        mNickNameEditText = (ClearEditText) findViewById(R.id.nick_name_edittext);
        // The box starts with no input type so the keyboard does not pop up on entry; a touch or a
        // click switches it to plain text.
        mNickNameEditText.setInputType(EditorInfo.TYPE_NULL);

        mGoBackImg = (ImageView) findViewById(R.id.btn_back_ModifyNicknameActivity);
        mSaveText = (TextView) findViewById(R.id.save_nickname);
        // Save stays disabled and grey until the first change to the text.
        mSaveText.setEnabled(false);
        mSaveText.setTextColor(getResources().getColor(R.color.letv_color_999999));
        mGoBackImg.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mNickNameEditText.setOnClickListener(this);

        mNickNameEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mNickNameEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                // Returning false lets the touch carry on to the box, so cursor placement and the
                // click listener still run after the type switch.
                return false;
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        mUid = bundle.getString("UID");
        // The old nickname is set before the watcher is added, so filling it in does not count as
        // a change and does not enable Save.
        mNickNameEditText.setText(bundle.getString("NICKNAME"));
        LoginOnTextChangeListener loginOnTextChangeListener = new LoginOnTextChangeListener();
        mNickNameEditText.addTextChangedListener(loginOnTextChangeListener);
        if (bundle.containsKey("SHORTCUTMODIFY")) {
            mIsShortcutModify = bundle.getBoolean("SHORTCUTMODIFY");
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mGoBackImg) {
            pressGoBack();
        } else if (v == mNickNameEditText) {
            mNickNameEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        } else if (v == mSaveText) {
            saveNickName();
        }

    }

    // 呢称输入框变化监听
    class LoginOnTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void afterTextChanged(Editable s) {
            // mNickName holds the trimmed text of the last edit; it is the value the shortcut
            // callback reports.
            mNickName = mNickNameEditText.getText().toString().trim();
            mSaveText.setEnabled(true);
            mSaveText.setTextColor(getResources().getColor(R.color.letv_color_00a0e9));
            mNickNameIsChange = true;
        }

    }

    private void saveNickName() {
        // 隐藏输入法输入框
        UITools.hideSoftkeyboard(this);
        // Input is switched off while the save runs; the empty case and a server failure switch it
        // back on.
        mNickNameEditText.setInputType(EditorInfo.TYPE_NULL);

        // Emptiness is checked on the raw text and the format on the trimmed text; for example "
        // ab  " passes the first test and LetvUtils.nickNameFormat then sees "ab".
        String nickname = mNickNameEditText.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            mNickNameEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
             UITools.showToast(this, R.string.personalinfo_head_nickname_cannot_empty);
        } else {

            // 判断输入的昵称
            String trimmedNickname = nickname.trim();
            if (LetvUtils.nickNameFormat(trimmedNickname)) {
               // updateNickName reads the box again and sends the text as typed, not the trimmed
               // copy.
               updateNickName();
            } else {
                UITools.showToast(this, R.string.input_right_nickname);
            }
        }
    }

    private void pressGoBack() {
        // With an edit pending, a dialog offers to save: its confirm button runs the same
        // saveNickName as the Save button, so a rejected name keeps the screen open, and its
        // cancel button leaves without saving.
        if (mNickNameIsChange) {
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("title", getResources().getString(R.string.nicknamechange_prompt_dialog_title));
            textMap.put("content", getResources().getString(R.string.nicknamechange_prompt_dialog_content));
            textMap.put("YES", getResources().getString(R.string.nicknamechange_prompt_dialog_yesbutton));
            PromptDialog mDialog = new PromptDialog(this, false, textMap, new PromptDialog.PromptDialogCallback() {

                @Override
                public void onclick() {
                    saveNickName();
                }
            }, new PromptDialog.PromptDialogCancelCallback() {

                @Override
                public void onclick() {
                    finish();
                }
            });
            mDialog.show();

        } else {
            finish();
        }
    }


    /**
     * 修改用户昵称
     */
    private void updateNickName() {
        // 判断是否有网络连接
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(this, R.string.net_no);
            return;
        }
        // The request runs asynchronously; the response callback below decides whether the screen
        // closes.
        GetResponseTask.getGetResponseTaskInstance().updateUserNickName(mUid, mNickNameEditText.getText().toString(),
                new SimpleResponse<UpdateUserInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result, DataHull hull,
                            VolleyResponse.NetworkResponseState state) {
                        switch (state) {
                            case SUCCESS:// 成功
                                LogInfo.log("updateNickName success ");
                                // The shortcut flow hands the trimmed name and the user id to
                                // ModifyNickNameSuccess and closes without setting a result.
                                if (mIsShortcutModify) {
                                    ModifyNickNameSuccess.getInstance().callBack(mNickName,mUid);
                                    finish();
                                }else {
                                    // The normal flow opens PersonalInfoActivity with the user id
                                    // and the stored sso token, then returns result code 4096 to
                                    // the caller.
                                    PreferencesManager sharedPreferences = PreferencesManager.getInstance();
                                    PersonalInfoActivity.lunch(ModifyNickNameActivity.this, mUid, sharedPreferences.getSso_tk());
                                    setResult(4096);
                                    finish();
                                }
                                break;
                            // Any state other than SUCCESS re-enables typing and toasts the
                            // message carried in hull, leaving the screen open for another try.
                            default:
                                mNickNameEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);

                                UITools.showToast(ModifyNickNameActivity.this, hull.message);
                                break;
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it goes through the same unsaved-change prompt as the
        // on-screen back button; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
