/*
 * A plain holder for a profile answer, with one getter and one setter per field and no checks, so
 * values come back exactly as they were set. Every field starts at null or 0 until a setter runs.
 */
package com.letv.loginsdk.bean;

/**
 * A user's profile. gender: 1 man, 2 woman; birthday "yyyy-MM-dd"; address "province city".
 */
public class PersonalInfoBean implements LetvBaseBean {

	/**
	 * The answer's status, kept as an int apart from the profile fields.
	 */
	private int status;
	/**
	 * The uid is kept as a String, just as UserBean keeps it.
	 */
	private String uid;
	private String username;
	private String nickname;
	private String picture;
	/**
	 * Three sized variants of the picture address. The size is in each field's name, and picture
	 * itself carries no size.
	 */
	private String picture200x200;
	private String picture70x70;
	private String picture50x50;
	private String email;
	private String mobile;
	/**
	 * Holds the int code described above. It stays 0 until set, which matches neither 1 nor 2.
	 */
	private int gender;
	/**
	 * Stored as text rather than a date type, so callers must parse the yyyy-MM-dd form
	 * themselves.
	 */
	private String birthday;
	/**
	 * Province and city share one string with a space between them, and splitting on that space
	 * gives them back.
	 */
	private String address;

	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getPicture() { return picture; }
	public void setPicture(String picture) { this.picture = picture; }
	public String getPicture200x200() { return picture200x200; }
	public void setPicture200x200(String picture200x200) { this.picture200x200 = picture200x200; }
	public String getPicture70x70() { return picture70x70; }
	public void setPicture70x70(String picture70x70) { this.picture70x70 = picture70x70; }
	public String getPicture50x50() { return picture50x50; }
	public void setPicture50x50(String picture50x50) { this.picture50x50 = picture50x50; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public int getGender() { return gender; }
	public void setGender(int gender) { this.gender = gender; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
}
