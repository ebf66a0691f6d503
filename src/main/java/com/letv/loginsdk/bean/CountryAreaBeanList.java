/*
 * Holds a list of country or area entries, each a mutable bean of four string fields: id, name,
 * image address and continent. The outer object has one public list field that starts empty, plus
 * a getter and a setter for it. The setter stores the given list reference as is, so later changes
 * to that list show through here.
 */
package com.letv.loginsdk.bean;

import java.util.ArrayList;

public class CountryAreaBeanList implements LetvBaseBean {

	private static final long serialVersionUID = 1L;

	public static class CountryAreaBean implements LetvBaseBean {
		/**
		 * 国家地区id
		 */
		private String countryAreaId; /**
										 * 国家地区名称
										 */
		private String countryAreaName; /**
										 * 国家地区图片地址
										 */
		private String countryAreaImage; /**
										 * 国家所属地区
										 */
		private String countryBelongContinent;

		public String getCountryBelongContinent()
		{
			return countryBelongContinent;
		}

		public void setCountryBelongContinent(String countryBelongContinent)
		{
			this.countryBelongContinent = countryBelongContinent;
		}

		public String getCountryAreaImage()
		{
			return countryAreaImage;
		}

		public void setCountryAreaImage(String image)
		{
			this.countryAreaImage = image;
		}

		public String getCountryAreaId()
		{
			return countryAreaId;
		}
		public void setCountryAreaId(String id)
		{
			this.countryAreaId = id;
		}

		public String getCountryAreaName()
		{
			return countryAreaName;
		}
		public void setCountryAreaName(String name)
		{
			this.countryAreaName = name;
		}

	}
	/**
	 * Public and named like the class, so callers can reach it directly as well as through the
	 * getter; it starts as an empty list, so reading it before any set gives an empty list rather
	 * than null.
	 */
	public ArrayList<CountryAreaBean> CountryAreaBeanList = new ArrayList<CountryAreaBean>();

	public ArrayList<CountryAreaBean> getCountryAreaBeanList() {
		return CountryAreaBeanList;
	}
	public void setCountryAreaBeanList(
			ArrayList<CountryAreaBean> countryAreaBeanList) {
		CountryAreaBeanList = countryAreaBeanList;
	} 


}
