/*
 * Builds a SuperIdLoginBean from a JSON response string, always reading the top-level status,
 * message and errorCode, and reading the nested bean object only when status is non-zero.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.SuperIdLoginBean;

import org.json.JSONObject;

public class SuperIdLoginParser extends LetvNormalParser<SuperIdLoginBean> {

	@Override
	protected SuperIdLoginBean parse(String data) throws Exception {
		SuperIdLoginBean mSuperIdLoginBean = new SuperIdLoginBean();
		JSONObject object = new JSONObject(data);
		mSuperIdLoginBean.setStatus(getInt(object, "status"));
		mSuperIdLoginBean.setMessage(getString(object, "message"));
		mSuperIdLoginBean.setErrorCode(getInt(object, "errorCode"));
		// A status of 0 ends parsing here, so the returned bean holds only the three top-level
		// fields.
		if (mSuperIdLoginBean.getStatus() == 0) {
			return mSuperIdLoginBean;
		}
		// For a non-zero status a bean object must exist; getJSONObject throws if it is absent,
		// and the exception leaves parse.
		JSONObject bean = object.getJSONObject("bean");
		if (bean.has("uid")) {// uid
			mSuperIdLoginBean.setUid(getString(bean, "uid"));
		}
		if (bean.has("isBind")) {
			mSuperIdLoginBean.setIsbind(getString(bean, "isBind"));
		}
		if (bean.has("accountname")) {
			mSuperIdLoginBean.setAccountname(getString(bean, "accountname"));
		}
		if (bean.has("ssotk")) {
			mSuperIdLoginBean.setSsotk(getString(bean, "ssotk"));
		}
		if (bean.has("result")) {
			mSuperIdLoginBean.setResult(getString(bean, "result"));
		}
		// accessToken
		if (bean.has("accessToken")) {
			mSuperIdLoginBean.setAccesstk(getString(bean, "accessToken"));
		}
		return mSuperIdLoginBean;
	}

}
