/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday, area and head picture,
 * plus entries for changing the password and logging out. A static launcher records in mFrom
 * whether the page came from registration, and setViewClick reads it to swap the password and
 * logout rows for the skip and finish controls, so mFrom must be set before onCreate runs. Profile
 * data is loaded from the server in getUserInfoTask. Each edit goes through a popup whose callback
 * sends one update request and rewrites the label only when that request succeeds. Head pictures
 * flow from the gallery or camera through onActivityResult to cropping and then to UpdateHeadTask,
 * which reports back through updateHeadSuccess or updateHeadFailure.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.LoginSdkLogout;
import com.letv.loginsdk.R;
import com.letv.loginsdk.activity.webview.ModifyPasswordActivity;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.AreaBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.bean.UpdateUserInfoBean;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.task.PopWindowCallback;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.parser.AreaParser;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.utils.UpdateHeadTask;
import com.letv.loginsdk.view.AddressAreaPopwindow;
import com.letv.loginsdk.view.CircleImageView;
import com.letv.loginsdk.view.DatePickerPopwindow;
import com.letv.loginsdk.view.LetvGenderPopWindow;
import com.letv.loginsdk.view.PromptDialog;
import com.letv.loginsdk.view.PublicLoadLayout;
import com.letv.loginsdk.view.SelectHeadPicPopwindow;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息界面
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener, UpdateHeadTask.UpdateHeadCallback {

    /**
     * Value stored in mFrom by the four-argument launcher; when mFrom holds it, setViewClick shows
     * the skip text and finish button and hides the password and logout rows.
     */
    public static final int FROM_REGISTER = 88;//来自注册界面

    /**
     * Value stored in mFrom by the three-argument launcher, and the initial value of mFrom.
     */
    public static final int FROM_NARMAL = 99;//来自正常途径




    /**
     * Opens the page for the given user with request code 0, after setting mFrom so the normal
     * layout is used. Both uid and ssoTk must be non-empty; if either is null or empty no page
     * opens and a parameter-error toast is shown instead. The uid extra is what initUI reads to
     * fetch and update the profile.
     */
    public static void lunch(Activity activity, String uid, String ssoTk) {
        if(!(TextUtils.isEmpty(uid) || TextUtils.isEmpty(ssoTk))) {
            mFrom = FROM_NARMAL;
            Intent intent = new Intent(activity,PersonalInfoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("uid", uid);
            mBundle.putString("sso_token", ssoTk);
            intent.putExtras(mBundle);
            activity.startActivityForResult(intent, 0);
        } else {
            UITools.showToast(activity, R.string.bring_paramers_error);
        }
    }


    /**
     * Same checks and extras as the three-argument launcher, but sets mFrom to FROM_REGISTER so
     * the page shows the registration variant with skip and finish controls.
     */
    public static void lunch(Activity activity, String uid, String ssoTk, int from) {
        if(!(TextUtils.isEmpty(uid) || TextUtils.isEmpty(ssoTk))) {
            mFrom = FROM_REGISTER;
            Intent intent = new Intent(activity,PersonalInfoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("uid", uid);
            mBundle.putString("sso_token", ssoTk);
            intent.putExtras(mBundle);
            activity.startActivityForResult(intent, 0);
        } else {
            UITools.showToast(activity, R.string.bring_paramers_error);
        }
    }



    /**
     * Static, so it is shared by every instance and keeps whatever the last launcher call stored;
     * setViewClick reads it once per page creation.
     */
    public static int mFrom = FROM_NARMAL;

    private RelativeLayout mModifyPassowordLayout;
    private RelativeLayout mLogoutLayout;
    private RelativeLayout mNickNameLayout;
    private TextView mModifyPasswordTopLine;
    private TextView mLogoutTopLine;
    private TextView mModifyPasswordBottomLine;
    private TextView mLogoutBottomLine;
    private TextView mNickNameText;
    private TextView mGenderTv;  //性别
    private TextView mBirthdayTv;    // 生日
    private TextView mAreaTv;   //区域
    private CircleImageView mCircleImageView; //头像
    private RelativeLayout mGenderLayout; //性别
    private RelativeLayout mBirthdayLayout; //生日
    private RelativeLayout mAdressAreaLayout; //区域
    /**
     * Plain layout used as the anchor that every popup is shown against; distinct from mRootView,
     * which wraps the page and drives the loading indicator.
     */
    private LinearLayout mRooView;
    private ImageView mBtnBack;
    private SelectHeadPicPopwindow mSelectHeadPicPopwindow;
    /**
     * Page wrapper created by PublicLoadLayout; loading(...) shows the loader and finish() hides
     * it, and both are used around the profile and area requests.
     */
    private PublicLoadLayout mRootView;

    /**
     * Overlay made visible whenever a popup opens, and hidden on dismiss, in each popup callback,
     * in onResume and when an activity result other than cancel arrives.
     */
    private TextView mPersonalPaddingTv;
    private TextView mSkipTv;      //跳过个人信息
    private Button mUpdateUserInfoBtn; //完成

    /**
     * Area list fetched lazily by getAreaData on the first area tap; while it is null, area taps
     * trigger a fetch instead of opening the popup.
     */
    private AreaBean mAreaBean;
    /**
     * Profile returned by the server; stays null until the cached-response callback succeeds,
     * which the password-row check relies on.
     */
    private PersonalInfoBean mPersonalInfoBean;
    private String mUid;
    /**
     * Last cropped head bitmap, kept after being saved to disk for upload.
     */
    private Bitmap bmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is wrapped so that loading and finish can lay a progress view over the whole
        // page.
        mRootView = PublicLoadLayout.createPage(this, R.layout.personal_info_activity);
        setContentView(mRootView);
        initUI();
    }

    /**
     * 初始化页面
     */
    private void initUI () {
        // Assumes the intent carries extras; both launchers always add them, with a non-empty uid.
        mUid = getIntent().getExtras().getString("uid");
        GetResponseTask.getGetResponseTaskInstance().getCountryAreaTask(new SimpleResponse<com.letv.loginsdk.bean.CountryAreaBeanList>());
        mModifyPassowordLayout = (RelativeLayout) findViewById(R.id.modify_password_layout);
        mModifyPasswordTopLine = (TextView) findViewById(R.id.modify_password_layout_line);
        mModifyPasswordBottomLine = (TextView) findViewById(R.id.modify_password_layout_bottomline);
        mLogoutLayout = (RelativeLayout) findViewById(R.id.logout_layout);
        mLogoutTopLine = (TextView) findViewById(R.id.logout_layout_line);
        mLogoutBottomLine = (TextView) findViewById(R.id.logout_layout_bottomline);
        mNickNameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        mNickNameText = (TextView) findViewById(R.id.nick_name);
        mGenderTv = (TextView) findViewById(R.id.gender_textview);
        mBirthdayTv = (TextView) findViewById(R.id.birthday_textview);
        mAreaTv = (TextView) findViewById(R.id.area_textview);
        mCircleImageView = (CircleImageView) findViewById(R.id.head_iamgeview);
        mGenderLayout = (RelativeLayout) findViewById(R.id.gender_layout);

        mRooView = (LinearLayout) findViewById(R.id.personal_info_activity);
        mAdressAreaLayout = (RelativeLayout) findViewById(R.id.address_area_layout);
        mBirthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mPersonalPaddingTv = (TextView) findViewById(R.id.personal_padding_tv);
        mSkipTv = (TextView) findViewById(R.id.skip_tv);
        mUpdateUserInfoBtn = (Button) findViewById(R.id.update_userinfo_btn);
        // Listeners are wired only after all views are found, and setViewClick also starts the
        // profile request, so that request is issued from onCreate.
        setViewClick();
    }

    /**
     * 监听点击事件
     */
    private void setViewClick () {
        mModifyPassowordLayout.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mAdressAreaLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mCircleImageView.setOnClickListener(this);
        mSkipTv.setOnClickListener(this);
        mUpdateUserInfoBtn.setOnClickListener(this);
        mSelectHeadPicPopwindow = new SelectHeadPicPopwindow(this);
        // The finish button starts disabled with the greyed background; every edit path (nickname,
        // gender, birthday, area) enables it and switches it to the blue style.
        mUpdateUserInfoBtn.setEnabled(false);
        mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_enable);
        // The logout row appears only when the SDK flag allows it, but the registration branch
        // below hides it again, so the order of these two blocks decides the final visibility.
        if(LetvLoginSdkManager.logoutIsShow) {
            mLogoutLayout.setVisibility(View.VISIBLE);
            mLogoutTopLine.setVisibility(View.VISIBLE);
            mLogoutBottomLine.setVisibility(View.VISIBLE);
        }

        if (mFrom == FROM_REGISTER) {
            mSkipTv.setVisibility(View.VISIBLE);
            mUpdateUserInfoBtn.setVisibility(View.VISIBLE);
            mModifyPassowordLayout.setVisibility(View.GONE);
            mModifyPasswordTopLine.setVisibility(View.GONE);
            mModifyPasswordBottomLine.setVisibility(View.GONE);
            mLogoutLayout.setVisibility(View.GONE);
            mLogoutTopLine.setVisibility(View.GONE);
            mLogoutBottomLine.setVisibility(View.GONE);
        }
        getUserInfoTask();//获取用户个人信息
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay each time the page returns to the foreground, for example after the
        // nickname or password page closes.
        mPersonalPaddingTv.setVisibility(View.GONE);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfoTask () {
        // The loader is shown before the request and hidden by finish() inside the callback, on
        // both success and failure.
        mRootView.loading(false);
        GetResponseTask.getGetResponseTaskInstance().getUserInfoByUid(mUid, new SimpleResponse<PersonalInfoBean>() {
            // Only the cache-response callback is handled, and any state other than SUCCESS is
            // shown as a network problem. Each field is written only when it has a usable value;
            // otherwise the label keeps its layout default.
            @Override
            public void onCacheResponse(VolleyRequest<PersonalInfoBean> request, PersonalInfoBean result, DataHull hull, VolleyResponse.CacheResponseState state) {
                mRootView.finish();
                if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                    if (result != null) {
                        mPersonalInfoBean = result;
                        if (!TextUtils.isEmpty(result.getNickname())) {
                            mNickNameText.setText(result.getNickname());
                        }

                        // Gender code 2 shows the women label and 1 the men label; any other code,
                        // such as 0, leaves the label unchanged. updateGender applies the same
                        // mapping in reverse.
                        if (result.getGender() == 2) {
                            mGenderTv.setText(getString(R.string.personalinfo_women));
                        } else if(result.getGender() == 1) {
                            mGenderTv.setText(getString(R.string.personalinfo_men));
                        }
                        // Both an empty value and the literal text "null" count as no birthday.
                        if(!(TextUtils.isEmpty(result.getBirthday())) && !("null".equals(result.getBirthday()))) {
                            mBirthdayTv.setText(result.getBirthday());
                        }

                        // An address that contains "null" anywhere, such as a province followed by
                        // "null" when the city is missing, is skipped entirely rather than shown
                        // in part.
                        if (!TextUtils.isEmpty(result.getAddress()) && !(result.getAddress().contains("null"))) {
                            mAreaTv.setText(result.getAddress());
                        }
                        LogInfo.log("ZSM getUrl==" + result.getPicture());
                        // The picture loads asynchronously; a null bitmap keeps the current head
                        // image.
                        ImageSDCardCacheHelper.getInstance().loadImage(result.getPicture(),new ImageSDCardCacheHelper.ImageDownloadCallBack() {
                            @Override
                            public void onImageDownload(Bitmap bitmap) {
                                if(bitmap != null) {
                                    mCircleImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }else {
                    UITools.showToast(PersonalInfoActivity.this, R.string.net_no);
                }
            }
        });
    }



    /**
     * Branches are tested in order, and most return after handling. The nickname branch has no
     * return, so that tap falls through the remaining checks, none of which match it.
     */
    @Override
    public void onClick (View view) {
        if (view == mNickNameLayout) {//昵称
            mUpdateUserInfoBtn.setEnabled(true);
            mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
            mUpdateUserInfoBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
            // The current nickname text is passed as the starting value; the cast assumes the
            // TextView holds a String.
            ModifyNickNameActivity.lunch((String) mNickNameText.getText(), mUid, PersonalInfoActivity.this);

        }

        if (view == mModifyPassowordLayout) {//修改密码
            // Accounts with neither a mobile number nor an email are treated as third-party
            // logins, and they get a tip instead of the password page. Before the user info has
            // arrived the page opens and the server decides.
            if(mPersonalInfoBean != null && TextUtils.isEmpty(mPersonalInfoBean.getMobile()) && TextUtils.isEmpty(mPersonalInfoBean.getEmail())) {
                UITools.showToast(PersonalInfoActivity.this, R.string.third_part_login_tip);
            } else {
                // Uses the stored SSO token rather than the one passed to the launcher.
                ModifyPasswordActivity.lunch(PreferencesManager.getInstance().getSso_tk(), PersonalInfoActivity.this);
            }
            return;
        }

        if (view == mAdressAreaLayout) {//区域
            if (mAreaBean != null) {
                areaPopwindow();
            } else {  //地区列表还没有返回时，先显示加载再请求地区列表
                // Shows the loader while the list is fetched; getAreaData opens the popup itself
                // on success, so the user does not need to tap again.
                mRootView.loading(true);
                getAreaData();
            }

            return;
        }

        // Back, skip and finish all just close the page, because each edit was already sent to the
        // server when it was made.
        if (view == mBtnBack || view == mSkipTv || view == mUpdateUserInfoBtn) {//返回
            finish();
            return;
        }

        if (view == mBirthdayLayout) {//生日
            mPersonalPaddingTv.setVisibility(View.VISIBLE);
            // The popup starts from the birthday label's current text and returns the chosen date
            // as year, month and day joined by hyphens.
            DatePickerPopwindow mDatePickerPopwindow = new DatePickerPopwindow(mBirthdayTv.getText().toString(),PersonalInfoActivity.this, new PopWindowCallback() {
                @Override
                public void getCallBackData(String data) {
                    mPersonalPaddingTv.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data)) {
                        String[] date = data.split("-");
                        // Only a three-part date is considered. The day must not be after today,
                        // as checked by isDateBeforeToday; otherwise a toast explains the problem
                        // and nothing is sent.
                        if (date.length == 3) {
                            if(isDateBeforeToday(date))
                            updateBirthday(data);
                            else
                              UITools.showToast(PersonalInfoActivity.this, PersonalInfoActivity.this.getResources().getString(R.string.personalinfo_birthday_over_current_date));
                        }
                    }
                }
            });

            mDatePickerPopwindow.showPopupWindow(mRooView);
            // The listener is registered so that closing the popup without choosing still hides
            // the overlay through onDismiss.
            mDatePickerPopwindow.setOnDismissListener(PersonalInfoActivity.this);
            return;
        }

        if (view == mGenderLayout) {//性别
            mPersonalPaddingTv.setVisibility(View.VISIBLE);
            // The popup starts from the current gender label and returns the chosen label text,
            // which updateGender converts to a numeric code.
            LetvGenderPopWindow mGenderView = new LetvGenderPopWindow(mGenderTv.getText().toString(),PersonalInfoActivity.this,new PopWindowCallback() {
                @Override
                public void getCallBackData(String data) {
                    mPersonalPaddingTv.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data)) {
                        updateGender(data);
                    }
                }
            });

            mGenderView.showPopupWindow(mRooView);
            mGenderView.setOnDismissListener(PersonalInfoActivity.this);
            return;
        }

        if (view == mCircleImageView) {//头像
            mPersonalPaddingTv.setVisibility(View.VISIBLE);
            // The picker popup is created once in setViewClick and reused; it starts the gallery,
            // camera and crop activities, whose results come back to onActivityResult.
            mSelectHeadPicPopwindow.showPopupWindow(mRooView);
            mSelectHeadPicPopwindow.setOnDismissListener(PersonalInfoActivity.this); //dismiss
            return;
        }

        if (view == mLogoutLayout) {//退出
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("title", getResources().getString(R.string.logout_prompt_dialog_title));
            textMap.put("content", getResources().getString(R.string.logout_prompt_dialog_content));
            textMap.put("YES", getResources().getString(R.string.logout_prompt_dialog_yesbutton));
            // Only the confirm callback acts: it logs out, returns LOGOUTFROMPERSONINFO to the
            // caller and closes the page. The cancel callback does nothing and leaves the page
            // open.
            PromptDialog mDialog = new PromptDialog(PersonalInfoActivity.this, false, textMap, new PromptDialog.PromptDialogCallback() {
                @Override
                public void onclick() {
                    new LoginSdkLogout().logout(PersonalInfoActivity.this);
                    setResult(LoginConstant.LOGOUTFROMPERSONINFO);
                    finish();
                }
            }, new PromptDialog.PromptDialogCancelCallback() {
                @Override
                public void onclick() {

                }
            });
            mDialog.show();
        }




    }

    /**
     * 区域选择弹窗
     */
    private void areaPopwindow () { //区域弹窗
        mPersonalPaddingTv.setVisibility(View.VISIBLE);
        // The area popup is built from the cached mAreaBean; its callback supplies province and
        // city, and an empty province means nothing is sent.
        AddressAreaPopwindow mAddressAreaPopwindow = new AddressAreaPopwindow(mAreaBean, PersonalInfoActivity.this, new PopWindowCallback() {
            @Override
            public void getAreaCallBackData(String province, String city) {
                LogInfo.log("ZSM getAddressArea  == " + province + "  city ==" + city);

                mPersonalPaddingTv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(province)) {
                    updateArea(province, city);
                }
            }
        });

        mAddressAreaPopwindow.showPopupWindow(mRooView);
        mAddressAreaPopwindow.setOnDismissListener(PersonalInfoActivity.this);
    }
    /**
     * 更新区域
     * @param province
     * @param city
     */
    private void updateArea(final String province, final String city) {
        // Enables the finish button at once, before the request result arrives. The area label is
        // rewritten as province, a space, then city only on success; otherwise a network toast
        // appears and the old text stays.
        mUpdateUserInfoBtn.setEnabled(true);
        mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
        mUpdateUserInfoBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));

        GetResponseTask.getGetResponseTaskInstance().updateAreaInfo(mUid, province, city, new SimpleResponse<UpdateUserInfoBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                if (state != VolleyResponse.NetworkResponseState.SUCCESS) {
                    UITools.showToast(PersonalInfoActivity.this, R.string.net_no);
                }else {
                    mAreaTv.setText(province + " " + city);
                }
            }
        });
    }
    /**
     * 修改性别
     * @param data
     */
    private void updateGender (final String data){
        mUpdateUserInfoBtn.setEnabled(true);
        mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
        mUpdateUserInfoBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));

        // Compares the chosen text with the women label: a match sends 2 and any other text sends
        // 1. The label changes only after a successful response.
        GetResponseTask.getGetResponseTaskInstance().updateUserGenderInfo(mUid,data.equals(getString(R.string.personalinfo_women)) ? 2 : 1, new SimpleResponse<UpdateUserInfoBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                if (state != VolleyResponse.NetworkResponseState.SUCCESS) {
                    UITools.showToast(PersonalInfoActivity.this, R.string.net_no);
                }else {
                    mGenderTv.setText(data);
                }
            }
        });
    }

    /**
     * 修改生日
     * @param data
     */
    private void updateBirthday (final String data){
        mUpdateUserInfoBtn.setEnabled(true);
        mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
        mUpdateUserInfoBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
        GetResponseTask.getGetResponseTaskInstance().updateUserBirthday(mUid, data, new SimpleResponse<UpdateUserInfoBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                // On failure the toast shows the server message from hull rather than the generic
                // network text that the gender and area updates use.
                switch (state) {
                    case SUCCESS:
                        LogInfo.log("updateBirthday success ");
                        mBirthdayTv.setText(data);
                        break;
                    default:
                        UITools.showToast(PersonalInfoActivity.this, hull.message);
                        break;
                }
            }
        });

    }


    /**
     * Handles results from the gallery, camera and crop screens started by the head popup. A
     * cancelled result returns early and so leaves the overlay as it was. Pick and capture both
     * lead to crop, and the crop result leads to the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) { // 取消时不处理
            return;
        }

        mPersonalPaddingTv.setVisibility(View.GONE);
        LogInfo.log("ZSM requestcode " + requestCode);
        if (requestCode == SelectHeadPicPopwindow.REQUEST_CODE_PICK_IMAGE) {
            if (data == null) {
                LogInfo.log("ZSM 1  data为空  ");
                return;
            }
            Uri uri = data.getData();
            // A picked image goes straight to cropping, and the crop result returns here under
            // REQUEST_CODE_CROP.
            mSelectHeadPicPopwindow.crop(uri);
        } else if (requestCode == SelectHeadPicPopwindow.REQUEST_CODE_CAPTURE_CAMEIA) {

            LogInfo.log("ZSM 头像上传 拍照 =1= " + SelectHeadPicPopwindow.imageUri);
            // The camera is expected to write to the static imageUri. When that is null, the
            // bitmap in the "data" extra is saved to a file and that path is cropped instead; a
            // null saved path stops the flow.
            Uri uri =  SelectHeadPicPopwindow.imageUri;
            if(uri == null){
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap photo = (Bitmap) bundle.get("data"); //获取相机返回的数据，并转换为图片格式
                    String path=mSelectHeadPicPopwindow.savePic(photo);
                    if (path != null) {
                        mSelectHeadPicPopwindow.crop(Uri.parse(path));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "err****", Toast.LENGTH_LONG).show();
                    return;
                }
            }else{
                mSelectHeadPicPopwindow.crop(uri);

            }



        } else if (requestCode == SelectHeadPicPopwindow.REQUEST_CODE_CROP) {
            if (data == null) {
                LogInfo.log("ZSM 3  data为空  ");
                return;
            }

            // 拿到剪切数据
            if (data != null) {
                // The crop screen returns the bitmap in the "data" extra; it is saved to a file so
                // its path can be uploaded.
                bmap = data.getParcelableExtra("data");
                String path = mSelectHeadPicPopwindow.savePic(bmap);
                LogInfo.log("ZSM 头像上传  path == " + path);
                // Constructing the task starts the upload. Its outcome arrives through
                // updateHeadSuccess or updateHeadFailure on this page; a null path (the picture
                // could not be saved) ends in updateHeadFailure.
                new UpdateHeadTask(LoginSdkApi.getInstance().getUploadHeadUrl(), path,PersonalInfoActivity.this);  //拿到头像后更换

            }
        }else if(resultCode == 4096) {
            // Reached only when the request code matches none of the three picture codes and the
            // result code is 4096; this page then closes too.
            finish();
        }
    }

    @Override
    public void onDismiss () {
        mPersonalPaddingTv.setVisibility(View.GONE);
    }


    /**
     * 获取地区列表 网络
     */
    private void getAreaData() {

        // NETWORK_ONLY skips the cache. On success the list is kept so later taps open the popup
        // at once; on failure the loader is cleared and the network message shown.
        new LetvRequest<AreaBean>(AreaBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getAreaUrl())
                .setParser(new AreaParser())
                .setCallback(new SimpleResponse<AreaBean>() {

                    @Override
                    public void onNetworkResponse(VolleyRequest<AreaBean> request, AreaBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM AreaParser NetworkResponseState== " + state);
                        // A SUCCESS state with a null result is handled like a failure, so
                        // mAreaBean stays null and the next tap fetches the list again.
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null) {
                            mRootView.finish();
                            mAreaBean = result;
                            areaPopwindow();

                        } else {
                            mRootView.finish();
                            UITools.showToast(PersonalInfoActivity.this, R.string.net_no);
                        }
                    }
                }).add();
    }

    /**
     * Refreshes the head image only when status is 1, by loading the new picture URL; other
     * statuses change nothing on this page.
     */
    @Override
    public void updateHeadSuccess(int status, final String pictureUrl) {
        if(status == 1) {
            LogInfo.log("ZSM", "updateHeadSuccess status == " + status);
            ImageSDCardCacheHelper.getInstance().loadImage(pictureUrl,new ImageSDCardCacheHelper.ImageDownloadCallBack() {
                @Override
                public void onImageDownload(Bitmap bitmap) {
                    if(bitmap != null) {
                        mCircleImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public void updateHeadFailure (String errormessage) {
        // Prefers the message from the upload; an empty or null message falls back to the generic
        // failure text.
        if(!TextUtils.isEmpty(errormessage)){
            UITools.showToast(PersonalInfoActivity.this, errormessage );
        }else {
            UITools.showToast(PersonalInfoActivity.this, this.getResources().getString(R.string.personalinfo_update_head_image_failure));
        }

    }


    /**
     * 判断生日是否在当前日期之前
     * @param selected
     * @return
     */
    private boolean isDateBeforeToday(String[] selected) {
        // Compares year, then month, then day against the device clock, and returns true for today
        // itself. Calendar months start at 0, hence the +1 below. For example, with the same year
        // and month, a selected day equal to today's day passes, while the following day fails.
        // Parts that are not numbers make parseInt throw NumberFormatException.
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        int  year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DATE);
        int sYear = Integer.parseInt(selected[0]);
        int sMonth = Integer.parseInt(selected[1]);
        int sDay = Integer.parseInt(selected[2]);
        if(sYear < year ) {
            return true;
        }else if(sYear == year) {
            if(sMonth < month) {
                return  true;
            } else if(sMonth == month) {
                if (sDay <= day) {
                    return true;
                }
            }
        }

        return false;
    }

}
