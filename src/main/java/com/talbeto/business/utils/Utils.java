package com.talbeto.business.utils;

import android.content.Context;

import com.talbeto.business.utils.base.BaseApplication;
import com.talbeto.business.utils.sql.SharedPreferencesUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The logged-in user's values. Java, so that Kotlin reads and writes them both as fields
 * ({@code Utils.token}) and through the accessors ({@code Utils.getToken()}). The setters also save
 * the value through SharedPreferencesUtils and {@link #load} reads them back when the app starts;
 * a plain field write changes only the running app.
 */
public class Utils {

    public static String token = "";
    public static String name = "";
    public static String idcard = "";
    public static String phone = "";
    public static String avatar = "";
    public static String nickname = "";
    public static String province = "";
    public static String city = "";
    public static String county = "";
    public static String address = "";

    private static final String NAME = "name";
    private static final String IDCARD = "idcard";
    private static final String PHONE = "phone";
    private static final String AVATAR = "avatar";
    private static final String NICKNAME = "nickname";
    private static final String PROVINCE = "province";
    private static final String CITY = "city";
    private static final String COUNTY = "county";
    private static final String ADDRESS = "address";

    /**
     * Reloads every saved value; BaseApplication calls it when the app starts.
     */
    public static void load(Context context) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(context);
        token = preferences.getString(AppContent.token);
        name = preferences.getString(NAME);
        idcard = preferences.getString(IDCARD);
        phone = preferences.getString(PHONE);
        avatar = preferences.getString(AVATAR);
        nickname = preferences.getString(NICKNAME);
        province = preferences.getString(PROVINCE);
        city = preferences.getString(CITY);
        county = preferences.getString(COUNTY);
        address = preferences.getString(ADDRESS);
    }

    /**
     * Empties every value, in memory and in the store.
     */
    public static void clear() {
        token = "";
        name = "";
        idcard = "";
        phone = "";
        avatar = "";
        nickname = "";
        province = "";
        city = "";
        county = "";
        address = "";
        preferences().clear();
    }

    private static SharedPreferencesUtils preferences() {
        return new SharedPreferencesUtils(BaseApplication.Companion.getAppContext());
    }

    private static void save(String key, String value) {
        preferences().putString(key, value);
    }

    /**
     * An amount with at most two decimals and no trailing zeros: 12.5 gives "12.5", 3.0 gives "3",
     * 2.456 gives "2.46".
     */
    public static String getMoney(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        Utils.token = token;
        save(AppContent.token, token);
    }

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        Utils.name = name;
        save(NAME, name);
    }

    public static String getIdcard() {
        return idcard;
    }

    public static void setIdcard(String idcard) {
        Utils.idcard = idcard;
        save(IDCARD, idcard);
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        Utils.phone = phone;
        save(PHONE, phone);
    }

    public static String getAvatar() {
        return avatar;
    }

    public static void setAvatar(String avatar) {
        Utils.avatar = avatar;
        save(AVATAR, avatar);
    }

    public static String getNickname() {
        return nickname;
    }

    public static void setNickname(String nickname) {
        Utils.nickname = nickname;
        save(NICKNAME, nickname);
    }

    public static String getProvince() {
        return province;
    }

    public static void setProvince(String province) {
        Utils.province = province;
        save(PROVINCE, province);
    }

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        Utils.city = city;
        save(CITY, city);
    }

    public static String getCounty() {
        return county;
    }

    public static void setCounty(String county) {
        Utils.county = county;
        save(COUNTY, county);
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        Utils.address = address;
        save(ADDRESS, address);
    }
}
