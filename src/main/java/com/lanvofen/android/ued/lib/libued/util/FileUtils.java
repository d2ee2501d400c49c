/*
 * Static helpers over the app's private and external storage directories, plus recursive delete,
 * directory clearing and extraction of a file name from a path. Every getter except
 * getExternalPublicFilesDir goes through an Application that setApplication must store first.
 * delete and clearDir log through LogUtils.logger, so LogUtils.config must also have run.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件管理类
 *
 *
 */
public class FileUtils {

    /** application的属性 */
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
     * 获取应用程序临时目录
     *
     * @return
     */
    public static File getTemporaryDir() {
        // Context.getDir creates the private directory if needed, and the system prefixes the
        // name, so the folder on disk is app_tmp.
        return curApp.getDir("tmp", Context.MODE_PRIVATE);
    }

    /**
     * 获取应用程序的缓存目录(在模拟器中为：/data/data/{package}/cache)
     *
     * @return
     */
    public static File getCacheDir() {
        return curApp.getCacheDir();
    }

    /**
     * 获取应用程序的文件目录(在模拟器中为：/data/data/{packa}/files)
     *
     * @return
     */
    public static File getFilesDir() {
        return curApp.getFilesDir();
    }

    /**
     * 获取数据库所在的目录(在模拟器中为：/data/data/{package}/databases)
     *
     * @param name
     * @return
     */
    public static File getDatabasePath(String name) {
        return curApp.getDatabasePath(name);
    }

    /**
     * 获取应用程序的外部缓存目录
     *
     *
     * @return
     */
    public static File getExternalCacheDir() {
        // May return null when external storage is not available.
        return curApp.getExternalCacheDir();
    }

    /**
     * 获取应用程序的外部文件目录
     *
     * @param type
     * @return
     */
    public static File getExternalFilesDir(String type) {
        return curApp.getExternalFilesDir(type);
    }

    /**
     * 获取外部储存的公有目录，type为空时返回外部储存根目录。
     *
     * @param type
     * @return
     */
    public static File getExternalPublicFilesDir(String type) {
        if (type == null) {
            // A null type selects the storage root; any other value is passed on as a public
            // directory type such as Environment.DIRECTORY_PICTURES.
            return Environment.getExternalStorageDirectory();
        } else {
            return Environment.getExternalStoragePublicDirectory(type);
        }
    }

    /**
     * 删除文件
     *
     * @param file
     *            {@link File}
     * @return
     */
    public static boolean delete(File file) {
        // A missing path is logged and reported as a failure, not treated as already deleted.
        if (!file.exists()) {
            LogUtils.logger.warn("File '" + file + "' doesn't exists.");
            return false;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error. That case is treated as empty, and the
            // delete of the directory below then decides the result.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Works depth first, so children go before their directory. The first failure
                    // stops the walk, and whatever was deleted before it stays deleted.
                    if (!delete(f))
                        return false;
                }
            }

        }
        return file.delete();
    }

    /**
     * 清空文件夹
     *
     * @param dir
     * @return
     */
    public static boolean clearDir(File dir) {
        // Unlike delete, this keeps the directory itself and removes only its contents.
        if (!dir.exists() || !dir.isDirectory()) {
            LogUtils.logger.warn("The '" + dir + "' is not a directory or not exists.");
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (!delete(f))
                    return false;
            }
        }
        return true;
    }

    /**
     * 截取文件路径中的文件名
     *
     * @param filePath
     * @return
     */
    public static String getFileName(String filePath) {
        if(StringUtils.isEmpty(filePath)){
            return "";
        }
        // lastIndexOf gives -1 when there is no separator, so the whole string comes back.
        // "a/b/c.txt" gives "c.txt", and a trailing separator gives "".
        int index = filePath.lastIndexOf(File.separator);
        return filePath.substring(index + 1);
    }
}
