/*
 * Keeps one lazily created shared instance and sends each key/value pair as a single-property
 * click event to the tracker's LeLoginSDK app.
 */
package com.letv.loginsdk.utils;

import com.letv.tracker2.agnes.Agnes;
import com.letv.tracker2.agnes.App;
import com.letv.tracker2.agnes.Event;
import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.msg.bean.Version;

public class DataReportUtil {
	private static volatile DataReportUtil instance = null;
	public static DataReportUtil getInstance(){
		// Double-checked locking; the volatile field makes the instance built inside the lock
		// visible to other threads.
		if (instance == null) {
			synchronized (DataReportUtil.class) {
				if (instance == null) {
					instance = new DataReportUtil();
				}
			}
		}
		return instance;
	}
	public void reportEvent(String key,String value) {
		LogInfo.log("statistics(loginsdk)", "数据上报：key=="+key+";value=="+value);
		Agnes agnes=Agnes.getInstance();
	    App app=agnes.getApp("LeLoginSDK");

        //设置版本号
        Version appVersion= app.getVersion();
        appVersion.setVersion("2.5");

		// 点击事件
		Event e1 = app.createEvent(EventType.Click);
		e1.addProp(key,value);
		agnes.report(e1);
	    // 打开日志打印
		Agnes.getInstance().getConfig().enableLog();
	}
}
