/*
 * Keeps user, session and setting values in the app's default SharedPreferences, with one fixed
 * key per value. Each save method calls commit(), which writes to disk before returning. Each get
 * method returns a fixed default when its key is absent. Some methods take a key chosen by the
 * caller, and that key shares one namespace with the fixed keys. A password is never stored as
 * given: savePassword stores a salted PBKDF2 digest made by hashPassword, which also creates and
 * keeps the salt.
 */
package com.solrino.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.solrino.app.MyApplication;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AppPref {
    /**
     * These key strings are part of the stored data. Renaming one leaves values saved under the
     * old key unreadable.
     */
    private static final String USER_ID = "userid";
    private static final String USER_NAME = "username";
    private static final String EMAIL = "email";
    private static final String IS_ONE = "is_one";
    private static final String HOUSESNAME = "houses_name";
    private static final String RIGHTPASSWORD = "right_password";
    private static final String PASSWORD_SALT = "password_salt";
    private static final String PHONE = "phone";
    private static final String NAME = "name";
    private static final String HOUSES_ID = "HousesId";
    private static final String ISTOPONE = "isTopOne";
    private static final String FIRST_OPEN = "First";
    private static final String CUSTOMEIP = "customeip";
    private static final String DEBUG = "debug";
    /**
     * Unlike the keys above, these are public, so other classes can read or write the same entries
     * directly.
     */
    public static final String LOCALLOG = "LocalLog";
    public static final String REMIND1 = "Remind1";
    public static final String REMIND2 = "Remind2";
    public static final String REMIND3 = "Remind3";

    /**
     * @param value
     * 本地日志
     */
    public static void saveLocalLog(String value) {
        // Takes its context from MyApplication.getInstance() rather than a parameter, so it can be
        // called without a Context. Each call replaces the earlier log instead of appending to it.
        SharedPreferences sharedPre = getSharedPreferences(MyApplication.getInstance());

        sharedPre.edit().putString(LOCALLOG, value).commit();
    }

    public static String getLocalLog(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // When nothing is saved, this returns a fixed placeholder text rather than null.
        return sharedPre.getString(LOCALLOG, "没有Log");
    }


    /**
     * @param mContext ，value
     *                 提醒1
     */
    public static void saveRemind1(Context mContext, Boolean value) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // value is a boxed Boolean, so passing null throws a NullPointerException when putBoolean
        // unboxes it. The same holds for every save method below that takes a Boolean.
        sharedPre.edit().putBoolean(REMIND1, value).commit();
    }

    public static boolean getRemind1(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // The reminder flags read false until a save runs. Remind2 and Remind3 below behave the
        // same way.
        return sharedPre.getBoolean(REMIND1, false);

    }

    /**
     * @param mContext ，value
     *                 提醒2
     */
    public static void saveRemind2(Context mContext, Boolean value) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putBoolean(REMIND2, value).commit();
    }

    public static boolean getRemind2(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getBoolean(REMIND2, false);

    }
    /**
     * @param mContext ，value
     *                 提醒3
     */
    public static void saveRemind3(Context mContext, Boolean value) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putBoolean(REMIND3, value).commit();
    }

    public static boolean getRemind3(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getBoolean(REMIND3, false);

    }


    /**
     * @param mContext ，value，kid
     *                 通知时间
     */
    public static void saveNofitTime(Context mContext, String kid, String value) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        // kid is used as the key exactly as given. A kid equal to one of the fixed keys above
        // would overwrite that entry.
        sharedPre.edit().putString(kid, value).commit();
    }

    public static String getNofitTime(Context mContext, String kid) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // Returns null when nothing is stored. Saving null through putString removes the key.
        // Reading a kid that holds a long throws ClassCastException.
        return sharedPre.getString(kid, null);
    }

    /**
     * @param mContext ，value，kid
     *                 Verify时间
     */
    public static void saveVerifyTime(Context mContext, String kid, long resendSecond) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // The four verify save methods all store a long under the caller's key and differ only in
        // name. The same kid passed to two of them refers to one entry.
        sharedPre.edit().putLong(kid, resendSecond).commit();
    }

    public static long getVerifyTime(Context mContext, String kid) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // -1 means nothing is stored. A value of -1 that was actually saved cannot be told apart
        // from that.
        return sharedPre.getLong(kid, -1);
    }

    /**
     * @param mContext ，value，kid
     *                 当前时间
     */
    public static void saveVerifyCurrentTime(Context mContext, String kid, long cuurentTime) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putLong(kid, cuurentTime).commit();
    }

    public static long getVerifyCurrentTime(Context mContext, String kid) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getLong(kid, -1);
    }


    /**
     * @param mContext ，value，kid
     *                 忘记密码-Verify时间
     */
    public static void saveForgetVerifyTime(Context mContext, String kid, long resendSecond) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putLong(kid, resendSecond).commit();
    }

    public static long getForgetVerifyTime(Context mContext, String kid) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getLong(kid, -1);
    }

    /**
     * @param mContext ，value，kid
     *                 忘记密码-当前时间
     */
    public static void saveForgetVerifyCurrentTime(Context mContext, String kid, long cuurentTime) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putLong(kid, cuurentTime).commit();
    }

    public static long getForgetVerifyCurrentTime(Context mContext, String kid) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // Like the other verify getters, this returns -1 when the kid is unset.
        return sharedPre.getLong(kid, -1);
    }
    /**
     * @param mContext 置顶
     *                 一单
     */
    public static void saveIstopone(Context mContext, String isTopOne) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // Stored as a String, not a boolean, so the getter returns null until something is saved.
        sharedPre.edit().putString(ISTOPONE, isTopOne).commit();
    }

    public static String getIstopone(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getString(ISTOPONE, null);
    }

    /**
     * @param mContext 楼盘ID
     */
    public static void saveHousesId(Context mContext, String id) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putString(HOUSES_ID, id).commit();
    }

    public static String getHousesId(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getString(HOUSES_ID, null);
    }

    /**
     * @param mContext 用户ID
     */
    public static void saveUserId(Context mContext, String id) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // The id is stored exactly as given. Saving null removes it, and getUserId then returns
        // null again.
        sharedPre.edit().putString(USER_ID, id).commit();
    }

    public static String getUserId(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getString(USER_ID, null);
    }

    /**
     * @param mContext 姓名
     */
    public static void saveName(Context mContext, String name) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putString(NAME, name).commit();
    }

    public static String getName(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getString(NAME, null);
    }

    /**
     * @param mContext 手机号
     */
    public static void savePhone(Context mContext, String phone) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putString(PHONE, phone).commit();
    }

    public static String getPhone(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getString(PHONE, null);
    }

    /**
     * @param mContext 密码, 只保存其摘要(见hashPassword)
     */
    public static void savePassword(Context mContext, String password) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // password must not be null, because hashPassword calls toCharArray on it. The first call
        // on a device also creates the salt.
        sharedPre.edit().putString(RIGHTPASSWORD, hashPassword(mContext, password)).commit();
    }

    public static String getPassword(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // Returns the Base64 digest, not the password. To check an entry, compare
        // hashPassword(context, input) with this value.
        return sharedPre.getString(RIGHTPASSWORD, null);
    }

    /**
     * 密码摘要: PBKDF2, 盐为本机首次保存时随机生成; 与getPassword比较即可判断是否原密码
     */
    public static String hashPassword(Context mContext, String password) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);
        // The salt sits in the same store as the digest. A digest can only be reproduced while
        // this salt stays the same, so removing PASSWORD_SALT alone means no input will ever match
        // a stored digest.
        String salt = sharedPre.getString(PASSWORD_SALT, null);
        if (salt == null) {
            // Long.toHexString treats the value as unsigned, giving 1 to 16 lowercase hex digits.
            // For example, -1 gives ffffffffffffffff and 255 gives ff.
            salt = Long.toHexString(new SecureRandom().nextLong());
            sharedPre.edit().putString(PASSWORD_SALT, salt).commit();
        }
        try {
            // Uses 10000 iterations and a 256-bit key length. The hex salt is ASCII, so getBytes
            // gives the same bytes whatever the default charset is.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            // 256 bits is 32 bytes, which encode to 44 characters with one '=' pad. NO_WRAP leaves
            // out line breaks, so the stored string compares exactly.
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Turns the checked exception into an unchecked one, so callers need no try block. It
            // is thrown, for example, when the algorithm is unavailable on the device.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param mContext 楼盘名称
     */
    public static void saveHouseName(Context mContext, String houseName) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putString(HOUSESNAME, houseName).commit();
    }

    public static String getHouseName(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getString(HOUSESNAME, null);
    }

    public static void saveIsOne(Context mContext, boolean isOne) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putBoolean(IS_ONE, isOne).commit();
    }

    public static boolean getIsOne(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // Unlike the reminder flags, this defaults to true until saveIsOne stores false.
        return sharedPre.getBoolean(IS_ONE, true);
    }

    /**
     * @param mContext
     * @param email  获取Email保存本地
     */
    public static void saveEmail(Context mContext, String email) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putString(EMAIL, email).commit();
    }

    public static String getEmail(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getString(EMAIL, null);
    }

    /**
     * @param mContext
     * @param nameStr  获取UserName保存本地
     */
    public static void saveUserName(Context mContext, String nameStr) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putString(USER_NAME, nameStr).commit();
    }

    public static String getUserName(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        return sharedPre.getString(USER_NAME, null);
    }

    private static SharedPreferences getSharedPreferences(Context mContext) {
        // Every method goes through here, so all keys live in the package's default preferences
        // file and share one namespace.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * @param mContext
     * @param isFirstOpen  首次打开标记
     */
    public static void savefirstopen(Context mContext, Boolean isFirstOpen) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putBoolean(FIRST_OPEN, isFirstOpen).commit();
    }

    public static Boolean getfirstopen(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // Reads true until savefirstopen stores a value, so a fresh install counts as a first
        // open.
        return sharedPre.getBoolean(FIRST_OPEN, true);
    }

    /**
     * @param mContext
     * @param ipStr  自定义服务器地址
     */
    public static void saveCustomeIP(Context mContext, String ipStr) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putString(CUSTOMEIP, ipStr).commit();
    }

    public static String getCustomeIP(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // Falls back to AppConstant.DEFAULT_HOST when no custom address is saved. Saving null
        // removes the entry, so the default comes back.
        return sharedPre.getString(CUSTOMEIP, AppConstant.DEFAULT_HOST);
    }

    /**
     * @param mContext
     *                 调试模式
     */
    public static void saveDeBugState(Context mContext, Boolean isDebug) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        sharedPre.edit().putBoolean(DEBUG, isDebug).commit();
    }

    public static Boolean getDeBugState(Context mContext) {
        SharedPreferences sharedPre = getSharedPreferences(mContext);

        // Off unless saveDeBugState stored true. This value is separate from MyLog.isDeBug and
        // does not change it.
        return sharedPre.getBoolean(DEBUG, false);
    }
}
