/*
 * Maps the profile object onto the bean. It splits the picture list into its sizes and joins
 * province and city into one address.
 */
package com.letv.loginsdk.parser;

import android.text.TextUtils;

import com.letv.loginsdk.bean.PersonalInfoBean;

import org.json.JSONObject;

/**
 * {"status":1,"bean":{uid, username, nickname, picture, email, mobile, gender, birthday, province, city}}.
 * picture is the same "440,200,70,50" list the login answer carries.
 */
public class PersonalInfoParser extends LetvMasterParser<PersonalInfoBean> {

    @Override
    protected PersonalInfoBean parse(JSONObject object) throws Exception {
        PersonalInfoBean info = new PersonalInfoBean();
        info.setStatus(getInt(object, STATUS));
        // A strict accessor, so an accepted answer without a bean object becomes ParseException.
        JSONObject bean = object.getJSONObject(BEAN);
        info.setUid(getString(bean, "uid"));
        info.setUsername(getString(bean, "username"));
        info.setNickname(getString(bean, "nickname"));
        // Splitting "" yields one empty element, so picUrl[0] exists even when picture is missing.
        String[] picUrl = getString(bean, "picture").split(",");
        info.setPicture(picUrl[0]);
        // Only a full four-part list fills the sized fields. For "a,b" only the main picture a is
        // set, and the sized fields keep whatever the bean already had.
        if (picUrl.length == 4) {
            info.setPicture200x200(picUrl[1]);
            info.setPicture70x70(picUrl[2]);
            info.setPicture50x50(picUrl[3]);
        }
        info.setEmail(getString(bean, "email"));
        info.setMobile(getString(bean, "mobile"));
        info.setGender(getInt(bean, "gender"));
        info.setBirthday(getString(bean, "birthday"));
        String province = getString(bean, "province");
        // The address is "province city"; for example, province P and city C give "P C". With no
        // province the address is "" even if a city is present.
        info.setAddress(TextUtils.isEmpty(province) ? "" : province + " " + getString(bean, "city"));
        return info;
    }
}
