/*
 * Two views of the same data: the province array fixes the order, and the map, keyed by those same
 * province names, gives each province's cities.
 */
package com.letv.loginsdk.bean;

import java.util.HashMap;

/**
 * Provinces in display order, and for each province name its cities.
 */
public class AreaBean implements LetvBaseBean {

	private String[] province;
	/**
	 * Created empty and never replaced, since there is no setter. Callers fill it through the map
	 * that getmAreaMap returns.
	 */
	private HashMap<String, String[]> mAreaMap = new HashMap<String, String[]>();

	public String[] getProvince() { return province; }
	public void setProvince(String[] province) { this.province = province; }
	public HashMap<String, String[]> getmAreaMap() { return mAreaMap; }
}
