/*
 * Keeps login details, account history, cached user data, server and version settings, and PDF
 * reading positions in one private SharedPreferences file. Objects and lists are stored as JSON
 * strings through GsonUtils. List getters return an empty list when nothing usable is stored, so
 * the update methods read, modify and write the whole list back. Writes use apply, which returns
 * before the disk write finishes, except clearAll, which uses commit.
 */
package com.jalrofen.onnled.jcmes.utils;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.login.MalAccount;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPanlsSearchParm;
import com.jalrofen.onnled.jcmes.entity.pdf.MdlFdfInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;

import java.util.ArrayList;
import java.util.List;

public class PreferenceStore {
    /**
     * Opened when the class is first loaded, so MyApp's instance must already exist by then.
     */
    private static final SharedPreferences prefs = MyApp.getInstance()
            .getSharedPreferences("Jcmes", android.content.Context.MODE_PRIVATE);

    public static long getLoginTimes() {
        return prefs.getLong("LOGIN_TIMES", 0);
    }

    public static void incrementLoginTimes() {
        SharedPreferences.Editor edit = prefs.edit();
        // Reads the current count and stores it plus one, so 4 becomes 5. A missing value starts
        // from 0.
        edit.putLong("LOGIN_TIMES", getLoginTimes() + 1);
        edit.apply();
    }

    public static String getPhone() {
        return prefs.getString("PHONE", "");
    }

    public static void setPhone(String phone) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("PHONE", phone);
        edit.apply();
    }

    public static String getEmail() {
        return prefs.getString("EMAIL", "");
    }

    public static void setEmail(String email) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("EMAIL", email);
        edit.apply();
    }

    public static String getPassword() {
        return prefs.getString("PWD", "");
    }

    public static void setPassword(String pwd) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("PWD", pwd);
        edit.apply();
    }

    /**
     * 读取已登录过的账号
     *
     * @return 返回历史账号List<MALaccount>
     */
    public static List<MalAccount> getAccountList() {
        // Missing or unparsable JSON gives null, which is replaced by a new empty list, so callers
        // never get null.
        List<MalAccount> list = GsonUtils.fromJsonAccountList(prefs.getString("SP_ACCOUNT_LIST", ""));
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * 删除某账号历史记录
     *
     * @param information 账号信息
     */
    public static void removeAccount(MalAccount information) {
        // The cast holds because both Gson's list result and the fallback are ArrayList instances.
        ArrayList<MalAccount> list = (ArrayList<MalAccount>) PreferenceStore.getAccountList();
        if (list == null) {
            return;
        }
        // Only the first entry that isEqual matches is removed, and the list is written back even
        // when nothing matched.
        for (int i = 0; i < list.size(); i++) {
            if (information.isEqual(list.get(i))) {
                list.remove(i);
                break;
            }
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("SP_ACCOUNT_LIST", GsonUtils.toJson2(list));
        edit.apply();
    }

    /**
     * 保存账号历史记录
     * @param information 账号信息
     */
    public static void saveAccount(MalAccount information) {
        List<MalAccount> list = PreferenceStore.getAccountList();
        if (list == null) {
            list = new ArrayList<>();
        }

        boolean isSame = false;
        for (int i = 0; i < list.size(); i++) {
            // A known account moves to the front, so the list runs from most to least recently
            // saved.
            if (information.isEqual(list.get(i))) {
                list.remove(i);
                list.add(0, information);
                isSame = true;
                break;
            }
        }
        if (!isSame) {
            //防止超出可保存账号个数
            if (list.size() >= 15) {
                list.remove(list.size() - 1);
            }
            list.add(0, information);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("SP_ACCOUNT_LIST", GsonUtils.toJson2(list));
        edit.apply();
    }

    /**
     * 读取最近登录账号
     */
    public static String getAccount() {
        return prefs.getString("ACCOUNT", "");
    }

    public static void setAccount(String account) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ACCOUNT", account);
        edit.apply();
    }

    public static String getApiToken() {
        return prefs.getString("API_TOKEN", "");
    }

    public static void setApiToken(String token) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("API_TOKEN", token);
        edit.apply();
    }

    public static MdlUser getUser() {
        // Returns null when no user is stored or the JSON does not parse.
        return GsonUtils.fromJsonClass(prefs.getString("USER", ""), MdlUser.class);
    }

    public static void setUser(MdlUser mdlUser) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("USER", GsonUtils.toJson2(mdlUser));
        edit.apply();
    }

    public static MdlPanlsSearchParm getSearchParm() {
        return GsonUtils.fromJsonClass(prefs.getString("SP_PLANS_SEARCHPARM_MANAGER", ""), MdlPanlsSearchParm.class);
    }

    public static void setSearchParm(MdlPanlsSearchParm mdlPanlsSearchParm) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("SP_PLANS_SEARCHPARM_MANAGER", GsonUtils.toJson2(mdlPanlsSearchParm));
        edit.apply();
    }

    public static void setUrl(String url) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("URL", url);
        edit.apply();
    }

    public static String getUrl() {
        // Falls back to ServerConfig's base URL until a URL has been saved.
        return prefs.getString("URL", ServerConfig.getBaseUrl());
    }

    public static void setLogoName(String logoName) {
        // Null is stored as an empty string, matching the getter's default.
        if (logoName == null) {
            logoName = "";
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("LOGONAME", logoName);
        edit.apply();
    }

    public static String getLogoName() {
        return prefs.getString("LOGONAME", "");
    }


    public static void setObserverFlag(boolean observerFlag) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("OBSERVERFLAG", observerFlag);
        edit.apply();
    }

    public static boolean isObserverFlag() {
        // Defaults to true when never set.
        return prefs.getBoolean("OBSERVERFLAG", true);
    }

    public static void setVersion(String version) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("VERSION", version);
        edit.apply();
    }

    public static String getVersion() {
        return prefs.getString("VERSION", "1.1.1");
    }

    public static void setVersionUrl(String versionUrl) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("VERSIONURL", versionUrl);
        edit.apply();
    }

    public static String getVersionUrl() {
        return prefs.getString("VERSIONURL", "http://downloads.example/xlsx/android/v1/jcmes.apk");
    }

    /**
     * Unboxes the argument, so null is not accepted.
     */
    public static void setVersionDate(Long versionDate) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("VERSIONDATE", versionDate);
        edit.apply();
    }

    public static long getVersionDate() {
        // When unset, this returns the current time, so the result changes from call to call.
        return prefs.getLong("VERSIONDATE", System.currentTimeMillis());
    }

    public static int findPdfPageIndex(String mPdfId) {
        // Matching relies on MdlFdfInfo.equals against an entry built from the id. A result of -1
        // means not found; otherwise the stored page index comes from a second read of the list.
        int index = getPdfList().indexOf(new MdlFdfInfo(mPdfId));
        if (index < 0) {
            return index;
        }
        return getPdfList().get(index).getPageIndex();
    }

    public static List<MdlFdfInfo> getPdfList() {
        List<MdlFdfInfo> list = GsonUtils.fromJson2(prefs.getString("SP_PDF_LIST", ""), new TypeToken<List<MdlFdfInfo>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void addPdfInfo(MdlFdfInfo pdfInfo) {
        List<MdlFdfInfo> list = getPdfList();
        // Removing an equal entry first keeps one record per PDF and moves the update to the end
        // of the list.
        list.remove(pdfInfo);
        list.add(pdfInfo);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("SP_PDF_LIST", GsonUtils.toJson2(list));
        edit.apply();
    }

    public static void clearAll() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        // commit writes synchronously, so the file is empty when this returns.
        edit.commit();
    }
}
