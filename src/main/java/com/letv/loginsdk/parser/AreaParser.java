/*
 * Walks the bean array once. It fills the bean's province-to-cities map and a parallel province
 * array in the server's order.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.AreaBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {"status":1,"bean":[{"province":"...","cities":["...",...]},...]}: provinces in order, each with its cities.
 */
public class AreaParser extends LetvMasterParser<AreaBean> {

    @Override
    protected AreaBean parse(JSONObject object) throws Exception {
        AreaBean areaBean = new AreaBean();
        // Throws when bean is missing or is not an array, and doParse turns that into
        // ParseException.
        JSONArray array = getJSONArray(object, BEAN);
        String[] provinces = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject area = array.getJSONObject(i);
            // These are org.json's strict accessors, so one entry without province or cities fails
            // the whole parse.
            provinces[i] = area.getString("province");
            JSONArray cityArray = area.getJSONArray("cities");
            String[] cities = new String[cityArray.length()];
            for (int j = 0; j < cityArray.length(); j++) {
                cities[j] = cityArray.getString(j);
            }
            // A province name that appears twice replaces its earlier cities in the map, but it
            // still appears twice in the province array.
            areaBean.getmAreaMap().put(provinces[i], cities);
        }
        areaBean.setProvince(provinces);
        return areaBean;
    }
}
