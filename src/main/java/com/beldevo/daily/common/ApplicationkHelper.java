/*
 * Process-wide holder for the DailyApplication instance. The single helper is created lazily on
 * the first getInstance call, and getBeldevoApplication returns null until setBeldevoApplication
 * stores a reference.
 */
package com.beldevo.daily.common;

import com.beldevo.daily.androidext.DailyApplication;

/**
 * 这个只是单例类很小的机制
 *
 */
public class ApplicationkHelper {
    private static ApplicationkHelper instance;

    private ApplicationkHelper() {

    }

    public static ApplicationkHelper getInstance() {
        if (instance == null) {
            instance = new ApplicationkHelper();
        }
        return instance;
    }

    private DailyApplication beldevoApplication;

    public DailyApplication getBeldevoApplication() {
        return beldevoApplication;
    }

    public void setBeldevoApplication(DailyApplication beldevoApplication) {
        this.beldevoApplication = beldevoApplication;
    }


}
