package com.letv.loginsdk.activity.webview;

import android.app.Activity;
import android.view.View;

public class LetvBaseWebViewActivity extends Activity implements View.OnClickListener{
    @Override
    public void onClick(View v) {

    }

}
