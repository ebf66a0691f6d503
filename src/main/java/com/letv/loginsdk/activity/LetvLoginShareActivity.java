/*
 * Lists the device accounts saved by the login SDK so the user can sign in again with one tap.
 * onCreate builds mSelectList from AccountManager user data, then getHasLoginAccount shows two
 * rows, or all of them once expanded. A tap checks the row's SSO token through judgeLoginTask and
 * then fetches the profile in getUserInfoTask, which returns a UserBean via setResult and the
 * LoginSuccess callback. If the server rejects the token, a dialog lets the user log in again or
 * remove the account, which slides the row out and rebuilds the list.
 */
package com.letv.loginsdk.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.callback.LoginSuccessCallBack.LoginSuccessState;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse.CacheResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.ConductAccountInfo;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.ShowAccountNumberAdapter;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.MyListView;
import com.letv.loginsdk.view.PromptDialog;
import com.letv.loginsdk.view.PromptDialog.PromptDialogCallback;
import com.letv.loginsdk.view.PromptDialog.PromptDialogCancelCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 乐视登录多个共享用户界面
 *
 */
public class LetvLoginShareActivity extends Activity implements
		OnClickListener {

	private ImageView mBackImageView;
	private TextView mOtherLoginTextView;
	private TextView mMoreAccountTextView;
	private ImageView mImageView;
	private TextView mServicePhone;
	private MyListView mListView;
	private LinearLayout mLayoutMoreAccount;
	private LinearLayout mServicePhoneLayout;

	/**
	 * One map per saved account, keyed KEY_LOGIN_NAME, KEY_LOGIN_UID, KEY_LOGIN_SSOTOKEN and
	 * KEY_LOGIN_NUM; row positions in the list view index straight into this list.
	 */
	private List<Map<String, String>> mSelectList= new ArrayList<Map<String, String>>();
	/**
	 * False shows only the first two rows; set to true by the expand controls, and never reset
	 * afterwards.
	 */
	private boolean mFlagMoreAccount = false;// 是否显示全部账号
	/**
	 * mItemClickPosition, mView and mSsotk hold the last tapped row so the asynchronous login
	 * callbacks and the token-failure dialog can act on it.
	 */
	private int mItemClickPosition;
	private View mView;
	private String mSsotk;

	/**
	 * Filled only in getUserInfoTask and passed out as the login result.
	 */
	private UserBean mUserBean = new UserBean();
	private ShowAccountNumberAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letv_login_share);
		initUI();
		// Must run after initUI, which fills mSelectList and looks up mListView.
		getHasLoginAccount();
	}

	/**
	 * 初始化页面
	 */
	private void initUI() {
		mBackImageView = (ImageView) findViewById(R.id.imageView_loginShareActivity_Back);
		mOtherLoginTextView = (TextView) findViewById(R.id.otheraccount_textView);
		mMoreAccountTextView = (TextView) findViewById(R.id.moreaccount_textView);
		mImageView = (ImageView) findViewById(R.id.imageView_pulldown);
		mServicePhoneLayout = (LinearLayout) findViewById(R.id.service_phone_layout);
		// The service phone row is shown only when the SDK's current area is exactly "CN".
		if("CN".equals(LetvLoginSdkManager.CURRENTAREA)){
			mServicePhoneLayout.setVisibility(View.VISIBLE);
		} 
		mServicePhone = (TextView) findViewById(R.id.service_phonenumber);
		mServicePhone.setPaintFlags(mServicePhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);// 加下划线
		mListView = (MyListView) findViewById(R.id.listView_show_account);
		mListView.setVisibility(View.GONE);
		mLayoutMoreAccount = (LinearLayout) findViewById(R.id.linearlayout_moreaccount);
		mLayoutMoreAccount.setVisibility(View.GONE);
		mBackImageView.setOnClickListener(this);
		mOtherLoginTextView.setOnClickListener(this);
		mMoreAccountTextView.setOnClickListener(this);
		mServicePhone.setOnClickListener(this);
		mImageView.setOnClickListener(this);

		// Any exception while reading accounts is logged and swallowed, so the list keeps whatever
		// entries were added before the failure.
		try {
			AccountManager am = AccountManager.get(this);
			Account[] account = ConductAccountInfo.getInstance().getAccount(
					this);
			String username;
			String loginNum;
			String uid;
			String ssotoken;

			if (account.length > 0) {
				LogInfo.log("YDD", "==账户显示：===" + account.length);
				int sum = account.length;
				// Walks the array from the end, so the list is in reverse order: accounts a0, a1,
				// a2 become [a2, a1, a0].
				for (int i = sum - 1; i >= 0; i--) {
					username = am.getUserData(account[i], "LoginName");
					uid = am.getUserData(account[i], "UID");
					ssotoken = am.getUserData(account[i], "SsoToken");
					loginNum = am.getUserData(account[i], "Login_num");

					LogInfo.log("YDD", "【" + i + "】" + "账户名：" + username
							+ "  LoginNum:" + loginNum);
					// A missing user-data key leaves a null value in the map rather than skipping
					// the account.
					Map<String, String> map = new HashMap<String, String>();

					map.put("KEY_LOGIN_NAME", username);
					map.put("KEY_LOGIN_UID", uid);
					map.put("KEY_LOGIN_SSOTOKEN", ssotoken);
					map.put("KEY_LOGIN_NUM", loginNum);

					mSelectList.add(map);
				}
			}

		} catch (Exception e) {
			LogInfo.log("YDD  AccountManager", "changeList Exception: "
					+ e.toString());
		}

		LogInfo.log("YDD===", "share listsize---" + mSelectList.size());

		// The "more accounts" bar appears only with three or more accounts, since two or fewer
		// already fit in the collapsed view.
		if (mSelectList.size() > 2) {
			mLayoutMoreAccount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty list does nothing, leaving the list view GONE. Each call builds a new adapter and
	 * resets the click listener.
	 */
	private void getHasLoginAccount() {
		if (mSelectList.size() >= 1) {
			mListView.setVisibility(View.VISIBLE);
			if (mFlagMoreAccount) {
				mAdapter = new ShowAccountNumberAdapter(mSelectList, this);
			} else {
				// Collapsed view: the first entry, plus the second if it exists. With one account,
				// smallList has one row.
				List<Map<String, String>> smallList = new ArrayList<Map<String, String>>();
				smallList.add(mSelectList.get(0));
				if(mSelectList.size() >= 2){
					smallList.add(mSelectList.get(1));
				}
				mAdapter = new ShowAccountNumberAdapter(smallList, this);
			}

			mListView.setDividerHeight(0);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mItemClickPosition = position;
					mView = view;
					// The collapsed rows are the first entries of mSelectList, so a position from
					// either view indexes the same account.
					mSsotk = mSelectList.get(position).get(
							"KEY_LOGIN_SSOTOKEN");

					itemClickLogin();
				}
			});
		}
	}

	private void itemClickLogin() {
		// Without a network, only a toast is shown and no request is made.
		if (!NetworkUtils.isNetworkAvailable()) {
			UITools.showToast(LetvLoginShareActivity.this, R.string.net_no);
			return;
		}
		// 判断账号是否登录,然后登录
		GetResponseTask.getGetResponseTaskInstance().judgeLoginTask(mSsotk,
				new SimpleResponse<JudgeLoginBean>() {
					@Override
					public void onNetworkResponse(
							VolleyRequest<JudgeLoginBean> request,
							JudgeLoginBean result, DataHull hull,
							NetworkResponseState state) {

						LogInfo.log("YDD判断账号是否登录 返回 == " + state);

						// On success, the token is stored in preferences and on the result before
						// the profile is requested. A null result is silently ignored.
						if (state == NetworkResponseState.SUCCESS) {
							if (result != null) {
								LogInfo.log("YDD判断账号是否登录 返回 == " + state
										+ "  result ==" + result.uid);
								PreferencesManager.getInstance().setSso_tk(
										mSsotk);
								result.setSsoTK(mSsotk);
								UITools.showToast(LetvLoginShareActivity.this,
										R.string.login_success,
										LetvLoginSdkManager.loginShowControl);
								getUserInfoTask(result.uid);
							}
						} else if (hull.errMsg == 1014) {
							// Error code 1014 opens the token-failure dialog for the tapped row.
							// Other failures show the server message, if there is one.
							accountTokenFailure(mItemClickPosition);
						} else {
							if (!TextUtils.isEmpty(hull.message)) {
								UITools.showToast(LetvLoginShareActivity.this,
										hull.message);
							}
						}

					}

				});

	}

	/**
	 * 该账号SSOTOKEN失效，请重新登陆
	 */
	private void accountTokenFailure(final int position) {
		// The dialog text comes from string resources, under the keys "title", "content" and
		// "YES".
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("title",
				getResources().getString(R.string.account_token_failure_dialog_title));
		textMap.put("content",
				getResources().getString(R.string.account_token_failure_dialog_content));
		textMap.put("YES",
				getResources().getString(R.string.account_token_failure_dialog_Yesbutton));

		PromptDialog mDialog = new PromptDialog(LetvLoginShareActivity.this, false, textMap,
				new PromptDialogCallback() {
					@Override
					public void onclick() {
						// Confirm opens the login screen with the tapped account's login name
						// filled in. The account stays in the list.
						LetvLoginActivity.lunch(LetvLoginShareActivity.this, false,
								true,mSelectList.get(mItemClickPosition).get(
								"KEY_LOGIN_NAME"),false);

					}

				}, new PromptDialogCancelCallback() {

					@Override
					public void onclick() {
						// 删除失效用户信息（从account和data中）
						Account[] account = ConductAccountInfo.getInstance()
								.getAccount(LetvLoginShareActivity.this);
						// When this is the last stored account, the login screen is opened and
						// this activity finishes. The deletion and row animation below still run.
						if (account.length == 1) {
							LogInfo.log("YDD", "account.length是1");
							LetvLoginActivity.lunch(LetvLoginShareActivity.this,
									false);
							finish();
						}
						// Removes the account stored under the tapped row's token, then animates
						// that row out of the list.
						ConductAccountInfo.getInstance().deleteAccountData(
								LetvLoginShareActivity.this,
								mSsotk);
						deleteCell(mView, position);
					}
				});

		mDialog.show();
	}

	/**
	 * 删除条目动画
	 * 
	 * @param v
	 */
	private void deleteCell(View v, final int position) {
		// The entry leaves mSelectList only when the slide-out animation ends, so the row stays in
		// the adapter while it is moving.
		AnimationListener al = new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// 删除数据，更新listview界面

				mSelectList.remove(position);
				// Rebuilt as on opening, so the collapsed view keeps showing two rows.
				getHasLoginAccount();
				LogInfo.log("YDD"," mSelectList == "+  mSelectList.size()+" mAdapter ==  "+mAdapter.getCount());
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		};

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.out_to_right);

		if (al != null) {
			anim.setAnimationListener(al);
		}
		// v is the row view saved at tap time.
		v.startAnimation(anim);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageView_loginShareActivity_Back) {
			finish();
		} else if (id == R.id.otheraccount_textView) {
			LetvLoginActivity.lunch(LetvLoginShareActivity.this,false);
		} else if (mLayoutMoreAccount.getVisibility() == View.VISIBLE && id == R.id.moreaccount_textView) {
			mLayoutMoreAccount.setVisibility(View.GONE);
			mFlagMoreAccount = true;
			getHasLoginAccount();
		} else if (id == R.id.imageView_pulldown) {
			mLayoutMoreAccount.setVisibility(View.GONE);
			mFlagMoreAccount = true;
			getHasLoginAccount();
		} else if (id == R.id.service_phonenumber) {
			// Opens the dialer with the number filled in; nothing is called automatically.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:400 000 0000"));
			startActivity(intent);
		}
	}

	/**
	 * 根据uid获取用户信息
	 * 
	 * @param uid
	 */
	private void getUserInfoTask(String uid) {
		// Only the cache response is handled here.
		GetResponseTask.getGetResponseTaskInstance().getUserInfoByUid(uid,
				new SimpleResponse<PersonalInfoBean>() {

					@Override
					public void onCacheResponse(
							VolleyRequest<PersonalInfoBean> request,
							PersonalInfoBean result, DataHull hull,
							CacheResponseState state) {
						if (state == CacheResponseState.SUCCESS) {
							if (result != null) {
								LogInfo.log("YDD", "username"
										+ result.getUsername());

								// The fields are copied into the shared mUserBean, and the SSO
								// token from the tapped row is added, because the profile response
								// does not carry it.
								mUserBean.setUsername(result.getUsername());
								mUserBean.setUid(result.getUid());
								mUserBean.setStatus(result.getStatus());
								mUserBean.setPicture(result.getPicture());
								mUserBean.setPicture200x200(result
										.getPicture200x200());
								mUserBean.setPicture70x70(result
										.getPicture70x70());
								mUserBean.setPicture50x50(result
										.getPicture50x50());
								mUserBean.setNickname(result.getNickname());
								mUserBean.setMobile(result.getMobile());
								mUserBean.setEmail(result.getEmail());
								mUserBean.setSsoTK(mSsotk);

								Intent intent = new Intent();
								Bundle mBundle = new Bundle();
								LogInfo.log("YDD", "username"
										+ mUserBean.getUsername());
								// 传递数据
								mBundle.putSerializable("userBean",
										mUserBean);
								intent.putExtras(mBundle);
								// Delivers the user both to the activity that started this one, as
								// a LOGIN_SUCCESS result, and to any registered success callback,
								// then closes.
								setResult(LoginConstant.LOGIN_SUCCESS, intent);
								
								LoginSuccessCallBack mLoginSuccessCallBack = LoginSuccess.getInstance().getmLoginSuccessCallBack();
								
								if(mLoginSuccessCallBack!=null){
									mLoginSuccessCallBack.loginSuccessCallBack(LoginSuccessState.LOGINSUCCESS,mUserBean);
								}
								finish();

							} else {
								// A successful cache state with a null profile is reported as
								// having no network.
								UITools.showToast(LetvLoginShareActivity.this,
										R.string.net_no);
							}
						}
					}

				});

	}

	/**
	 * Entry point. Null accounts go straight to the login screen. An empty array starts nothing at
	 * all.
	 */
	public static void lunch(Activity activity) {
		Account[] account = ConductAccountInfo.getInstance().getAccount(
				activity);
		if (account != null) {
			if (account.length > 0) {
				AccountManager am = AccountManager.get(activity);
				int sum = account.length;
				// Each account's LoginName is read first as a probe. The first read that throws
				// sends the user to the login screen instead of opening this list.
				for (int i = 0; i < sum; i++) {
					try {
						am.getUserData(account[i], "LoginName");
					} catch (Exception e) {
						LogInfo.log(
								"YDD",
								"==账户显示前catch：==="
										+ e.toString());
						LetvLoginActivity.lunch(activity, true);
						return;
					}
				}

				LogInfo.log("YDD", "==账户显示：===" + account.length);
				Intent intent = new Intent(activity,
						LetvLoginShareActivity.class);
				// Started for result with request code 0, so the caller receives the LOGIN_SUCCESS
				// intent set in getUserInfoTask.
				activity.startActivityForResult(intent, 0);
			}
		} else {
			LetvLoginActivity.lunch(activity, true);
		}
	}

	/*
	 * - 从分享账户界面返回主界面 -
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A LOGIN_SUCCESS result with data from an activity started here is passed on unchanged to
		// this activity's caller, and the screen closes. Other results leave it open.
		if (resultCode == LoginConstant.LOGIN_SUCCESS && data != null) {
			// 传递数据给各自的界面
			setResult(LoginConstant.LOGIN_SUCCESS, data);
			finish();
		}
	}

}
