package com.evlavio.base.utils.asynctask;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按所属页面类记录异步任务，页面销毁时一并取消
 */
public class AsyncTaskManager {

    public static class AsyncTaskPool {
        private static final Map<Class<?>, List<AsyncTask<?, ?, ?>>> tasks = new HashMap<>();

        public static synchronized void addTask(Class<?> owner, AsyncTask<?, ?, ?> task) {
            if (!tasks.containsKey(owner)) {
                tasks.put(owner, new ArrayList<AsyncTask<?, ?, ?>>());
            }
            tasks.get(owner).add(task);
        }

        public static synchronized void clearTasks(Class<?> owner) {
            List<AsyncTask<?, ?, ?>> list = tasks.remove(owner);
            if (list != null) {
                for (AsyncTask<?, ?, ?> task : list) {
                    task.cancel(true);
                }
            }
        }
    }
}
