/*
 * Caches this app's package name, versionCode and versionName in a lazily built singleton read
 * from the PackageManager, and lists installed non-system packages. setApplication must run before
 * the first getInstance or any static getter, since the lookup goes through the stored
 * Application.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * application
     */
    private static Application curApp;

    /**
     * 设置Application
     *
     * @param app
     */
    public static void setApplication(Application app) {
        curApp = app;
    }

    /**
     * 单例
     */
    private static PackageUtils instance;
    private int versionCode;
    private String versionName;
    private String packageName;

    private PackageUtils() {

    }

    /**
     * The package lookup happens only on the first call, and the values never refresh afterwards.
     * If the lookup throws, the warning goes through LogUtils.logger, versionCode stays 0 and
     * versionName stays null.
     */
    public static PackageUtils getInstance() {
        if (instance == null) {
            instance = new PackageUtils();
            instance.packageName = curApp.getPackageName();
            try {
                PackageInfo info = curApp.getPackageManager().getPackageInfo(instance.packageName,0);
                instance.versionCode = info.versionCode;
                instance.versionName = info.versionName;
            }catch (PackageManager.NameNotFoundException e){
                LogUtils.logger.warn(e);
            }
        }
        return instance;
    }

    /**
     * 获取应用的"构建版本号"
     *
     * @return AndroidManifest.mainfest/manifest/versionCode
     */
    public static int getVersionCode() {
        return getInstance().versionCode;
    }

    /**
     * 获取应用的版本名称
     *
     * @return AndroidManifest.mainfest/manifest/versionName
     */
    public static String getVersionName() {
        return getInstance().versionName;
    }

    /**
     * 获取应用的包名
     *
     * @return AndroidManifest.mainfest/manifest/package
     */
    public static String getPackageName() {
        return getInstance().packageName;
    }

    /**
     * 获取安卓机上的所有App
     */
    public static List<PackageInfo> getAllApps(Context context) {
        // Non-system packages are kept whether or not they have a launcher activity; the
        // launch-intent lookup below only feeds debug logging.
        List<PackageInfo> apps = new ArrayList<>();
        PackageManager pManager = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            //判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                apps.add(pak);
                Intent intent = pManager.getLaunchIntentForPackage(pak.packageName);
                //如果intent==null，说明该应用没有启动Activity
                if (intent == null) {
                    Log.d("---------------", pak.packageName + "==>...");
                } else {
                    // getComponent names the activity that would be launched for the package.
                    ComponentName cn = intent.getComponent();
                    String className = cn.getClassName();//获取该应用的MainActivity
                    Log.d("---------------", pak.packageName + "==>" + className);
                }
            }
        }
        return apps;
    }
}
