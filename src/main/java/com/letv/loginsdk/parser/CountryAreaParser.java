/*
 * Flattens a continent-to-countries JSON tree into one list of CountryAreaBean entries, each
 * continent entry followed directly by its countries, so the list reads as a two-level directory.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.CountryAreaBeanList.CountryAreaBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryAreaParser extends LetvMasterParser<CountryAreaBeanList>{

	@Override
	protected CountryAreaBeanList parse(JSONObject dataObj) throws Exception {
		CountryAreaBeanList mCountryAreaBeanList = new CountryAreaBeanList();
		ArrayList<CountryAreaBean> list = new ArrayList<CountryAreaBean>();
		CountryAreaBean mContinentBean = null;
		CountryAreaBean mCountryAreaBean = null;
		// Each element of bean must carry continent and contries, and each country needs code,
		// name and flag_url; org.json getString and getJSONArray throw JSONException on an absent
		// key, which aborts the whole parse.
		JSONArray array = getJSONArray(dataObj, "bean");
		for (int i = 0; i < array.length(); i++) {
			JSONObject areaJsonObject = array.getJSONObject(i);
			//元素是洲
			mContinentBean = new CountryAreaBean();
			//每个洲是第一目录
			mContinentBean.setCountryBelongContinent(areaJsonObject.getString("continent"));
			list.add(mContinentBean);
			JSONArray countriesArray = areaJsonObject.getJSONArray("contries");
			for (int j = 0; j < countriesArray.length(); j++) {
				JSONObject countryObject = countriesArray.getJSONObject(j);
				//元素是国家
				mCountryAreaBean = new CountryAreaBean();
				mCountryAreaBean.setCountryAreaId(countryObject.getString("code"));
				mCountryAreaBean.setCountryAreaName(countryObject.getString("name"));
				mCountryAreaBean.setCountryAreaImage(countryObject.getString("flag_url"));
				// Example: continents with 3 and 2 countries give a list of 7, with continent
				// entries at positions 0 and 4 that have only the continent name set.
				list.add(mCountryAreaBean);
 			}
		}
		mCountryAreaBeanList.setCountryAreaBeanList(list);
		return mCountryAreaBeanList;
	}

	@Override
	protected JSONObject getData(String data) throws Exception {
		// The whole response is parsed as given, with no header or status check.
		return new JSONObject(data);
	}

}
