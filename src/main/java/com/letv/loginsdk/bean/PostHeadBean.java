/*
 * Holds four avatar image addresses, one per size, as public string fields that also have getters
 * and setters, so callers may read or assign them either way with no checks.
 */
package com.letv.loginsdk.bean;

public class PostHeadBean implements LetvBaseBean
{
	public String size298; // 298头像地址
	public String size200;// 200头像地址
	public String size70;// 70头像地址
	public String size50;// 50头像地址

	public String getSize298()
	{
		return size298;
	}

	public void setSize298(String size298)
	{
		this.size298 = size298;
	}

	public String getSize200()
	{
		return size200;
	}

	public void setSize200(String size200)
	{
		this.size200 = size200;
	}
	
	public String getSize70()
	{
		return size70;
	}

	public void setSize70(String size70)
	{
		this.size70 = size70;
	}

	public String getSize50()
	{
		return size50;
	}

	public void setSize50(String size50)
	{
		this.size50 = size50;
	}

}
