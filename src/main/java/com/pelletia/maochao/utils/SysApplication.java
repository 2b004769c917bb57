/*
 * Keeps one eagerly created instance, whose addActivity records an activity in a weakly keyed set.
 */
package com.pelletia.maochao.utils;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录打开的页面（弱引用，页面销毁后自动移除）
 */
public class SysApplication {
    private static final SysApplication instance = new SysApplication();
    /**
     * Membership uses Activity equality, so adding the same activity twice stores it only once.
     */
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static SysApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
