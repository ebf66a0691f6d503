/*
 * Shows a list of countries and areas fetched from the network, grouped under continent header
 * rows, and returns the chosen flag image URL and dial code to the activity that launched it.
 * lunch stores the caller's current flag URL in a static field and starts this screen for a
 * result. onCreate shows a loading page and requests the list, and a successful response installs
 * the adapter and the row click listener. The adapter draws header rows and country rows,
 * highlighting the country whose image URL equals the stored one.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.CountryAreaBeanList.CountryAreaBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.PublicLoadLayout;

import java.util.ArrayList;

/**
 * 国家地区选择界面
 */
public class ChooseCountryAreaActivity extends Activity {

    private ListView mListView;

    /**
     * Static, so it is shared by every instance; lunch sets it before starting the screen, and the
     * adapter reads it to pick the highlighted row.
     */
    private static String mCountryImageURL;

    /**
     * Starts with request code 0, so the caller gets the pick in onActivityResult. Starting the
     * activity another way leaves the static URL at whatever value it last held.
     */
    public static void lunch(Activity mActivity, String countryImageURL) {
        mCountryImageURL = countryImageURL;
        Intent intent = new Intent(mActivity, ChooseCountryAreaActivity.class);
        mActivity.startActivityForResult(intent, 0);
    }

    // UI 控件 mCloseImageView 关闭 ChooseCountryAreaActivity
    private ImageView mCloseImageView;

    /**
     * Replaced wholesale by the server list in getCountryInfo; until then it is empty.
     */
    private ArrayList<CountryAreaBean> totallList = new ArrayList<CountryAreaBean>();

    private PublicLoadLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper layout is kept so the network callback can switch the loading state off.
        mRootView = PublicLoadLayout.createPage(this, R.layout.choose_country_area_activity);
        setContentView(mRootView);
        initView();
        // Must follow initView because getCountryInfo uses mListView.
        initCountryCityData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.MessageLoginActivity_listView);

        mCloseImageView = (ImageView) findViewById(R.id.imageView_choosecountryActivity_Close);
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 网络请求和解析
     */
    private void initCountryCityData() {
        // The loading state stays on until the callback calls finish, which it does for every
        // response state.
        mRootView.loading(false);
        GetResponseTask.getGetResponseTaskInstance().getCountryAreaTask(new SimpleResponse<CountryAreaBeanList>() {
            @Override
            public void onNetworkResponse(VolleyRequest<CountryAreaBeanList> request, CountryAreaBeanList result,
                    DataHull dataHull, VolleyResponse.NetworkResponseState state) {
                mRootView.finish();
                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    // A successful response with a null result just leaves the list empty, with no
                    // toast.
                    if (result != null) {
                        getCountryInfo(result);
                    }
                } else {
                    UITools.showToast(ChooseCountryAreaActivity.this, R.string.net_no);
                }
            }
        });
    }

    /**
     * 获取国家地区信息
     *
     * @param result
     */
    private void getCountryInfo(CountryAreaBeanList result) {
        // 取出请求到的国家地区信息，将信息装入totallList集合，等待放入adapter
        totallList = result.getCountryAreaBeanList();
        // The adapter and the click listener share the same list object, so a clicked position
        // indexes the same entry the adapter drew.
        mCountryAreaAdapter = new CountryAreaAdapter(ChooseCountryAreaActivity.this, totallList);
        mListView.setAdapter(mCountryAreaAdapter);
        // 列表点击事件监听器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryAreaBean mCountryAreaBean = totallList.get(position);
                /** 判断所点击的是不是 国家隶属于标签 如果是点击无效 */
                if (TextUtils.isEmpty(mCountryAreaBean.getCountryBelongContinent())) {
                    view.setEnabled(true);
                    /** 记录传过去的国旗图片地址 */
                    String imagedata = mCountryAreaBean.getCountryAreaImage();
                    LogInfo.log("YDD", "国家图片链接" + imagedata);
                    /** 记录传过去的国家区号 */
                    String countrycode = mCountryAreaBean.getCountryAreaId();
                    // The launching intent is reused to carry the result extras back.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGEDATA", imagedata);
                    bundle.putString("COUNTRYCODE", countrycode);
                    intent.putExtras(bundle);
                    // The caller is expected to check for this result code before reading
                    // IMAGEDATA and COUNTRYCODE.
                    setResult(LoginConstant.CHOOSECOUNTRYAREASUCCESS, intent);
                    finish();
                } else {
                    view.setEnabled(false);
                }
            }
        });
    }

    /**
     * Holds the views of a country row (type 1); ViewHolder0 holds the single text view of a
     * continent header row (type 0).
     */
    class ViewHolder1 {
        private ImageView mCountryImageView;// 国家图片
        private TextView mCountryNameText;// 国家名字
        private TextView mCountryCodeText;// 国家地区码
    }

    class ViewHolder0 {
        private TextView mContinentText;// 标签
    }

    private CountryAreaAdapter mCountryAreaAdapter;

    private class CountryAreaAdapter extends BaseAdapter {
        private Context mContext = null;
        private ArrayList<CountryAreaBean> list = null;
        private LayoutInflater inflater = null;

        public CountryAreaAdapter(Context context, ArrayList<CountryAreaBean> list) {
            this.mContext = context;
            this.list = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView为null的时候初始化convertView。
            ViewHolder0 mHolder0 = null;
            ViewHolder1 mHolder1 = null;
            // Because getViewTypeCount returns 2, ListView only hands back a convertView inflated
            // for the same type, so the tag cast in the else branch matches the holder created
            // here.
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.choose_continent_area_item, parent, false);
                    mHolder0 = new ViewHolder0();
                    mHolder0.mContinentText = (TextView) convertView.findViewById(R.id.continent_textView);
                    convertView.setTag(mHolder0);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.choose_country_area_item, parent, false);
                    mHolder1 = new ViewHolder1();
                    mHolder1.mCountryImageView = (ImageView) convertView.findViewById(R.id.country_imageView);
                    mHolder1.mCountryNameText = (TextView) convertView.findViewById(R.id.country_name_textView);
                    mHolder1.mCountryCodeText = (TextView) convertView.findViewById(R.id.country_code_textView);
                    convertView.setTag(mHolder1);
                    break;
                }
            } else {
                switch (type) {
                case 0:
                    mHolder0 = (ViewHolder0) convertView.getTag();
                    break;
                case 1:
                    mHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                }
            }
            // Binding runs for both fresh and recycled views, so every field shown must be set
            // again here.
            switch (type) {
            case 0:
                mHolder0.mContinentText.setText(list.get(position).getCountryBelongContinent());
                break;
            case 1:
                // The row whose flag URL matches the static URL from lunch is drawn highlighted.
                // With no URL (none passed, or the process was recreated) no row is.
                if (mCountryImageURL != null && mCountryImageURL.equals(list.get(position).getCountryAreaImage())) {
                    mHolder1.mCountryNameText.setTextColor(mContext.getResources()
                            .getColor(R.color.letv_color_333333));
                    mHolder1.mCountryCodeText.setTextColor(mContext.getResources()
                            .getColor(R.color.letv_color_333333));
                    // Both branches set colors and background so a recycled row never keeps the
                    // highlight of the row it showed before.
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.login_color_F3F3F3));
                } else {
                    mHolder1.mCountryNameText.setTextColor(mContext.getResources().getColor(
                            R.color.letv_color_999999));
                    mHolder1.mCountryCodeText.setTextColor(mContext.getResources().getColor(
                            R.color.letv_color_999999));
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.letv_color_fffafafa));
                }
                // 加载国旗图片
                final ImageView img = mHolder1.mCountryImageView;
                // A null bitmap leaves the ImageView unchanged.
                ImageSDCardCacheHelper.getInstance().loadImage(list.get(position).getCountryAreaImage(),
                        new ImageSDCardCacheHelper.ImageDownloadCallBack() {
                            @Override
                            public void onImageDownload(Bitmap bitmap) {
                                if (bitmap != null) {
                                    img.setImageBitmap(bitmap);
                                }
                            }
                        });
                mHolder1.mCountryNameText.setText(list.get(position).getCountryAreaName());
                // The id is shown as a dial code, e.g. id "86" becomes "+86".
                mHolder1.mCountryCodeText.setText("+" + list.get(position).getCountryAreaId());
                break;
            }
            return convertView;
        }

        /**
         * Entries with a nonempty continent are headers: an entry with continent "Asia" gives 0,
         * and one with an empty continent gives 1.
         */
        public int getItemViewType(int position) {
            if (!TextUtils.isEmpty(list.get(position).getCountryBelongContinent())) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Must equal the number of distinct values getItemViewType returns, 0 and 1, or ListView
         * recycling breaks.
         */
        public int getViewTypeCount() {
            return 2;
        }
    }
}
