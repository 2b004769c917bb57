/*
 * Application subclass that stores itself in a static field after the base onCreate has finished.
 */
package com.pelletia.maochao.application;

/**
 * 在{@link com.evlavio.base.BaseApplication}基础上扩展
 */
public class BaseApplication extends com.evlavio.base.BaseApplication {

    /**
     * application context
     */
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
