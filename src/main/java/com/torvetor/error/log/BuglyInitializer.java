/*
 * A Jetpack App Startup initializer typed to the crash reporter that does no setup: create returns
 * null and dependencies returns an empty list, so it waits on no other initializer.
 */
package com.torvetor.error.log;

import android.content.Context;

import androidx.startup.Initializer;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * bugly的启动初始化器
 */
public final class BuglyInitializer implements Initializer<CrashReport> {

    @Override
    public CrashReport create(Context context) {
        // 这里不做初始化，直接返回null
        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return new ArrayList<>();
    }

}
