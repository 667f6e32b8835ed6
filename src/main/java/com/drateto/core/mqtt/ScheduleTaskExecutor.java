/*
 * Runs named polling tasks on one background HandlerThread, and each task repeats itself every
 * three seconds until it is removed. start must be called first, because it creates the thread and
 * Handler; putTask and removeTask do nothing while stopped. putTask runs a new task once, at once,
 * on the caller's thread. Each run then re-posts itself to the Handler, but only while the shared
 * task list still holds that same instance. Tasks count as duplicates by taskName, and removeTask
 * or stop ends the repeating.
 */
package com.drateto.core.mqtt;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;

import app.log2.NetLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 定時調度任務執行器
 */

public enum ScheduleTaskExecutor {
    INSTANCE;

    private HandlerThread handlerThread;
    private Handler handler;
    private boolean started = false;

    private List<ScheduledTask> tasks = new ArrayList<>();

    /**
     * Static accessor that ScheduledTask.run uses to reach the Handler; it is null until start has
     * run.
     */
    public static Handler getHandler(ScheduleTaskExecutor scheduleTaskExecutor) {
        return scheduleTaskExecutor.handler;
    }

    /**
     * 格式化當前時間
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String currentTimeString() {
        return formatCurrentTime();
    }

    private static String formatCurrentTime() {
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public String buildTaskName(String topic) {
        return "task-" + topic;
    }

    /**
     * A task whose taskName matches one already listed is ignored, even if it is a different
     * object; the first run happens while this monitor is held.
     */
    public synchronized void putTask(ScheduledTask task) {
        if (started) {
            if (!tasks.contains(task)) {
                tasks.add(task);
                NetLog.log("ScheduleTaskExecutor", "[putTask]taskName=" + task.taskName + ",taskList=" + tasks.toString());
                //立即請求一次
                task.run();
            }
        }
    }

    public synchronized void removeTask(String targetTaskName) {
        if (started && !tasks.isEmpty()) {
            Iterator<ScheduledTask> iterator = tasks.iterator();

            while (iterator.hasNext()) {
                ScheduledTask task = iterator.next();
                if (task.taskName.equals(targetTaskName)) {
                    //停止這個Handler對Runnable的輪詢
                    handler.removeCallbacks(task);
                    //移除這個Runnable在tasks的緩存
                    iterator.remove();
                    NetLog.log("ScheduleTaskExecutor", "[removeTask]taskName=" + targetTaskName + ",taskList=" + tasks.toString());
                    break;
                }
            }
        }
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        handlerThread = new HandlerThread("ScheduleTask-Thread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
        started = true;
        NetLog.log("ScheduleTaskExecutor", handlerThread.getName() + " start ... " + formatCurrentTime());
    }

    public synchronized void stop() {
        if (started) {
            // All callbacks are cleared before the looper quits and the list is emptied, which
            // stops every pending repeat; a later start builds a fresh thread.
            handler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            tasks.clear();
            started = false;
            NetLog.log("ScheduleTaskExecutor", handlerThread.getName() + " stop ... " + formatCurrentTime());
        }
    }


    public static abstract class ScheduledTask implements Runnable {
        //每個Task需要有自己的命名
        public String taskName;

        public abstract void execute();

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ScheduledTask)) {
                return false;
            }
            ScheduledTask scheduledTask = (ScheduledTask) obj;
            return this.taskName.equals(scheduledTask.taskName);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + (taskName == null ? 0 : taskName.hashCode());
            return result;
        }

        @Override
        public final void run() {
            execute();
            String msg = taskName + " execute on " + currentTimeString();
            NetLog.log("ScheduleTaskExecutor", msg);
            //每次執行完畢，延遲3秒後執行！
            synchronized (INSTANCE) {
                int index = INSTANCE.tasks.indexOf(this);
                if (index >= 0 && INSTANCE.tasks.get(index) == this) {
                    getHandler(INSTANCE).postDelayed(this, 3000L);
                }
            }
        }

        @Override
        public String toString() {
            return taskName;
        }
    }
}
