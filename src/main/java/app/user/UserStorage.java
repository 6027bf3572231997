/*
 * Keeps the signed-in user's UserInfo in SharedPreferences as JSON and caches the parsed object in
 * memory. setUserInfo updates the cache and writes or removes the stored JSON. getUserInfo reads
 * from storage only while the cache is empty, and getUserId and getToken return their fields
 * through it, or null when no user is stored.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.mastergolf.okgotool.utils.GsonUtil;

import com.elberix.company.bean.UserInfo;

public class UserStorage {
    private final Context context;
    private final SharedPreferences preferences;
    private static final String STORAGE_NAME = "user_storage";
    private static UserStorage instance = null;
    private UserInfo userInfo;

    public UserStorage(Context context) {
        // Holds the application context, so the shared instance keeps no Activity alive.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(STORAGE_NAME,
                Context.MODE_PRIVATE);
    }

    public static UserStorage getInstance(Context context) {
        if (null == instance) {
            instance = new UserStorage(context);
        }
        return instance;
    }

    public String getUserId() {
        userInfo = getUserInfo();
        if (null != userInfo) {
            return userInfo.getUid();
        } else {
            return null;
        }
    }

    public String getToken() {
        userInfo = getUserInfo();
        if (null != userInfo) {
            return userInfo.getToken();
        } else {
            return null;
        }
    }

    public void setUserInfo(UserInfo string) {
        this.userInfo = string;
        if (null == this.userInfo) {
            // The same name serves as both the preferences file and the key. apply writes in the
            // background, while the cache changes immediately.
            preferences.edit().remove(STORAGE_NAME).apply();
        } else {
            String info = GsonUtil.toJson(string);
            preferences.edit().putString(STORAGE_NAME, info).apply();
        }
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        if (null == this.userInfo) {
            String info = preferences.getString(STORAGE_NAME, null);
            // Missing or empty JSON leaves the cache null, so each call reads storage again until
            // a user is saved. After a successful parse, the cached object is returned without
            // rereading storage.
            if (!TextUtils.isEmpty(info)) {
                userInfo = GsonUtil.fromJson(info, UserInfo.class);
            }
        }
        return userInfo;
    }
}
