/*
 * Application singleton that holds state shared across screens. It keeps the logged-in user and
 * the team config, and creates either one empty when it is first read while missing. onCreate
 * publishes the instance, loads channel info and the cached user, and then runs the SDK setups in
 * a fixed order. In other processes none of this runs, so getInstance returns null there. It also
 * keeps the WeChat API handle and the static x5Initialized flag, which is set later by the X5
 * callback.
 */
package com.jalrofen.onnled.jcmes.ui;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDex;

import com.lib.zxing.activity.ZXingLibrary;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.data.api2.HttpClientManager;
import com.jalrofen.onnled.jcmes.data.db.AppDatabase;
import com.jalrofen.onnled.jcmes.entity.MdlTeamConfig;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.image.PictureProvider;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadFileUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Application class. It sets up SDKs and storage in the main process only, and also supplies the
 * picture selector engine and the CameraX configuration.
 */
public class MyApp extends Application implements IApp, CameraXConfig.Provider {


    private String channel;
    private String channelCode;

    private MdlUser user;
    private MdlTeamConfig teamConfig;

    /**
     * Set only in onCreate inside the main-process branch and cleared in onTerminate.
     */
    public static MyApp instance;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded once the setup code runs.
        MultiDex.install(context);
    }

    /**
     * Stays false until the X5 callback reports success. Reads made before that callback see
     * false.
     */
    public static boolean x5Initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        System.currentTimeMillis();
        // The current process name must equal the package name. Any process that differs skips all
        // the setup below.
        if (TextUtils.equals(getPackageName(), CommonUtils.getProcessName())) {
            instance = this;
            initReserved();
            loadChannelInfo();
            // May be null when nothing is stored. getLoginUser replaces a null user with an empty
            // MdlUser.
            user = PreferenceStore.getUser();
            initDatabase();//初始化应用的本地存储工具类
            initAccount();
            initZxing();//二维码的插件
            initCrashReport();
            initWxApi();
            initX5();
        }
        // Runs in every process, outside the check above. A missing key gives the text "null",
        // because "" + null is "null". A failed lookup gives an empty value.
        MessageUtils.logLong("渠道",""+readMetaData(this, "APP_CHANNEL_VALUE"));
    }

    public void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean success) {
                // Only onViewInitFinished records a result. onCoreInitFinished is ignored.
                x5Initialized=success;
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * 初始化应用的本地存储工具类
     */
    private void initDatabase() {
        AppDatabase.getInstance().setContext(this);
    }

    /**
     * 二维码的插件
     */
    private void initZxing() {
        ZXingLibrary.initDisplayOpinion(this);
    }

    private void initAccount() {
        HttpClientManager.getInstance().initRetrofit();
    }

    private void initCrashReport() {
        Context context = getApplicationContext();

        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = readProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Reports are uploaded from this process when its name equals the package name, or when
        // the name could not be read (null).
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", ServerConfig.isDebugMode(), strategy);
    }

    private void loadChannelInfo() {
        String[] channelInfo = DownloadFileUtils.getPhotoAndFileDirs();
        // The fields change only when the call returns exactly two elements. A null result or any
        // other length keeps the previous values, which start as null.
        if (channelInfo != null && channelInfo.length == 2) {
            channel = channelInfo[0];
            channelCode = channelInfo[1];
        }
    }

    public String getChannel() {
        // An empty value triggers another load, so a failed first load is retried on each call
        // until it succeeds.
        if (TextUtils.isEmpty(channel)) {
            loadChannelInfo();
        }
        return channel;
    }

    public String getChannelCode() {
        if (TextUtils.isEmpty(channelCode)) {
            loadChannelInfo();
        }
        return channelCode;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // After this, getInstance returns null.
        instance = null;
        MessageUtils.cancelToast();//释放所有的toast 对象
    }

    private IWXAPI wxApi;

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /*相册*/
    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Each call returns a new PictureProvider, with no caching.
        return new PictureProvider();
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Reads the process name of a process from the /proc/&lt;pid&gt;/cmdline file.
     *
     * @param pid The pid to look for.
     * @return The process name of the pid or null if unsuccessful.
     */
    private static String readProcessName(int pid) {
        BufferedReader cmdlineReader = null;
        try {
            // readLine stops at the first newline. trim() removes trailing NUL characters, because
            // trim drops every char up to U+0020.
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        } finally {
            // Errors from close are only printed and do not change the returned value.
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    public MdlUser getLoginUser() {
        // Never returns null. The empty user created here is stored, so later calls return the
        // same object.
        if (user == null) {
            user = new MdlUser();
        }
        return user;
    }

    public void setUser(MdlUser user) {
        this.user = user;
        // A null user (registration and password reset clear the session) leaves the team config.
        // Otherwise its current team id becomes the default tid in the team config.
        if (user != null) getTeamConfig().setTid(user.getCurrentTid());//设置默认的团队id
    }

    public void updateUserInfo(String name, String avatar, long birthday,
                               int gender, String province, String city, String country,
                               String addressDetail) {
        // Every field goes through getLoginUser(), so this works even when no user was loaded, filling
        // a new empty one.
        getLoginUser().setName(name);
        getLoginUser().setPic(avatar);
        getLoginUser().setBirthday(birthday);
        getLoginUser().setSex(gender);
        getLoginUser().setProvince(province);
        getLoginUser().setCity(city);
        getLoginUser().setArea(country);
        getLoginUser().setDetailedAddress(addressDetail);
    }

    public MdlTeamConfig getTeamConfig() {
        // Created on demand so that setUser and QR code building always get a non-null config.
        if (teamConfig == null) {
            teamConfig = new MdlTeamConfig();
        }
        return teamConfig;
    }

    private String readMetaData(Context context, String metaDataName) {
        ApplicationInfo ai;
        // Stays "" when the lookup throws, for example when the app has no meta-data and metaData
        // is null. An absent key with other meta-data present returns null instead.
        String data = "";
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            data = ai.metaData.getString(metaDataName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Empty, so its first-place call in onCreate has no effect.
     */
    private void initReserved() {

    }

    public Context getAppContext() {
        return this;
    }
}
