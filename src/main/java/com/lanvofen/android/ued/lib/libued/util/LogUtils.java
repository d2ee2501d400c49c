/*
 * Configures log4j through LogConfigurator to write both to log.txt in the app cache directory and
 * to logcat, then exposes one shared Logger named after the app_name string. setApplication must
 * run before config, and logger stays null until config has run.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.app.Application;

import com.lanvofen.android.ued.lib.libued.R;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * 日志管理类
 *
 *
 */
public class LogUtils {
    public static Logger logger;

    /** Application的属性 */
    private static Application curApp;

    /**
     * 设置Application
     *
     * @param app
     */
    public static void setApplication(Application app) {
        curApp = app;
    }

    private LogUtils() {
    }

    public static void config() {
        final LogConfigurator logConfigurator = new LogConfigurator();
        logConfigurator.setFileName(curApp.getCacheDir() + File.separator + "log.txt");
        logConfigurator.setFilePattern("%d %p %c [%t::%l]%n%m%n");
        logConfigurator.setLogCatPattern("[%t::%l]%n%m%n");
        logConfigurator.configure();
        logger = Logger.getLogger(ResourcesUtils.getString(R.string.app_name));
    }

}
