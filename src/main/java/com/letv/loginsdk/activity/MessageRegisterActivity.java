/*
 * Shows the number a user can text to register, fetched from the server when the screen is built,
 * and opens an SMS composer addressed to it. initUI binds the views and starts the fetch. The
 * response fills mPhoneNumber, which the send button later reads. The agreement link fetches its
 * URL from the server and opens it in WebViewActivity, and the back button closes the screen.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.AgreementBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.MessageChannelBean;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.network.volley.toolbox.VolleyNoCache;
import com.letv.loginsdk.parser.MessageChannelParser;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;

public class MessageRegisterActivity extends Activity implements View.OnClickListener {
	
	private ImageView mBackBtn;
	private Button mSendSoonBtn;
	private TextView mServiceAgreementText;
	private TextView mPhoneNumber;
	
	/**
	 * Starts the screen with request code 0, so its result returns to the caller's
	 * onActivityResult.
	 */
	public static void lunch(Activity context){
    	Intent intent = new Intent(context,MessageRegisterActivity.class);
    	context.startActivityForResult(intent, 0);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_regist_activity);
		initUI();
	}
	
	private void initUI(){
		mServiceAgreementText = (TextView) findViewById(R.id.click_service_agreement);
		mServiceAgreementText.setPaintFlags(mServiceAgreementText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mSendSoonBtn = (Button) findViewById(R.id.find_password_send_soon_btn);
		mPhoneNumber = (TextView) findViewById(R.id.find_password_message_number_tv);
		mBackBtn = (ImageView)findViewById(R.id.btn_back);
		mServiceAgreementText.setOnClickListener(this);
		mSendSoonBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		getPhoneNumber();
	}
	
	private void getPhoneNumber() {
		// A network-only request with no cache, so every build of the screen asks the server. On
		// SUCCESS the parsed bean's reg value becomes the shown number. Network failures show a
		// toast and leave the text as the layout set it, and other states are ignored.
		new LetvRequest<MessageChannelBean>(MessageChannelBean.class).setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).setUrl(
				LoginSdkApi.getInstance().getMessageChannel()).setCache(new VolleyNoCache()).setParser(new MessageChannelParser()).setCallback(new SimpleResponse<MessageChannelBean>() {

			@Override
			public void onNetworkResponse(VolleyRequest<MessageChannelBean> request, MessageChannelBean result, DataHull dataHull, VolleyResponse.NetworkResponseState state) {
				LogInfo.log("ZSM", "getPhoneNumber onNetworkResponse == " + state);
				switch (state) {
                case SUCCESS:
                    mPhoneNumber.setText(result.getReg());
                    LogInfo.log("ZSM", "getPhoneNumber result == " + result.getReg());
                    break;
                case NETWORK_NOT_AVAILABLE:
                case NETWORK_ERROR:
                    UITools.showToast(MessageRegisterActivity.this, R.string.net_no);
                    break;

                default:
                    break;
                }
			}
		}).add();
		
	}
	
	@Override
	public void onClick(View view) {
		if(view == mServiceAgreementText){
			// The network is checked before the request. The agreement page opens only when the
			// response has status 1.
			if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(this, R.string.hot_play_error_net_null);
                return;
            }
			GetResponseTask.getGetResponseTaskInstance().getServiceAgreementAddress(new SimpleResponse<AgreementBean>() {

                @Override
                public void onNetworkResponse(VolleyRequest<AgreementBean> request,
                        AgreementBean result, DataHull dataHull,
                        VolleyResponse.NetworkResponseState state) {
                    if (result != null) {
                        if (result.getStatus()==1) {
                            LogInfo.log("YDD", "service agreement URL" + result.getUrl());
                            String url = result.getUrl();
                            WebViewActivity.lunch(MessageRegisterActivity.this, url);
                        }
                    }

                }
            });
		}
		if(view == mBackBtn){
			finish();
		}
		
		if (view == mSendSoonBtn) {
			  // The address is the trimmed text of mPhoneNumber as filled by getPhoneNumber.
			  // ACTION_SENDTO with an smsto: URI opens an SMS composer for that number.
			  Uri smsToUri = Uri.parse("smsto:" + mPhoneNumber.getText().toString().trim());
			  Intent  mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			  startActivity(mIntent);
	    }
	}

}
