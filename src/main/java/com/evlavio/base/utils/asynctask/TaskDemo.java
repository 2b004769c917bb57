/*
 * Activity base class whose onDestroy hands its runtime class to
 * AsyncTaskManager.AsyncTaskPool.clearTasks before the platform teardown runs.
 */
package com.evlavio.base.utils.asynctask;

import android.app.Activity;

/**
 * 已废弃！！
 * <p>
 * 继承自该类的Activity，可以自动在onDestroy回调时清除关联的异步任务<br>
 */
@Deprecated
public class TaskDemo extends Activity {

    @Override
    protected void onDestroy() {
        AsyncTaskManager.AsyncTaskPool.clearTasks(getClass());
        super.onDestroy();
    }
}
