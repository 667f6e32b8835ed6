/*
 * Drives registered heartbeat tasks on the main thread by reposting itself through one Handler,
 * from the moment the shared instance is built. Each pass merges two schedules: multiples of
 * maxInterval stop every task, multiples of the current period start every task, and a shared
 * multiple does both. The current period is DeviceInfo.heartbeatInterval, refreshed from
 * intervalProvider when one is set. lowStep and highStep keep each schedule's next multiple
 * between passes.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.DeviceInfo;
import app.log2.NetLog;

public class HeartbeatScheduler implements Runnable {
	/**
	 * 单例实例
	 */
	public static volatile HeartbeatScheduler instance;

	/**
	 * 最大间隔
	 */
	public final int maxInterval = 180000;

	/**
	 * Index of the next maxInterval multiple that is due; it is paired with highStep and reset to
	 * 1 when the two multiples meet.
	 */
	public int lowStep = 1;

	/**
	 * 任务类型Key 任务Runnable
	 */
	public ConcurrentHashMap<String, HeartbeatTask> tasks;

	public int highStep = 1;

	/**
	 * Handler
	 */
	public Handler handler;

	/**
	 * When set, its value overwrites the shared DeviceInfo.heartbeatInterval on every
	 * computeInterval call.
	 */
	public IntervalProvider intervalProvider;

	/**
	 * 获取定时任务的实例
	 * 
	 * @return 定时任务对象
	 */
	public static HeartbeatScheduler getInstance() {
		if (instance == null) {
			synchronized (HeartbeatScheduler.class) {
				if (instance == null) {
					instance = new HeartbeatScheduler();
				}
			}
		}
		return instance;
	}

	public HeartbeatScheduler() {
		tasks = new ConcurrentHashMap<String, HeartbeatTask>();
		handler = new Handler(Looper.getMainLooper());
		int delay = computeInterval();
		// Only this first delay is capped: a period of 300000 gives a first pass at 180000.
		delay = this.maxInterval <= delay ? this.maxInterval : delay;
		handler.postDelayed(this, delay);
	}

	/**
	 * 新增定时监测任务
	 * 
	 * @param taskKey
	 *            任务key
	 * @param task
	 *            任务
	 */
	public void register(String taskKey, HeartbeatTask task) {
		// An empty key or a null task is ignored; a repeated key replaces the earlier task.
		if (!TextUtils.isEmpty(taskKey) && task != null) {
			tasks.put(taskKey, task);
		}
	}

	/**
	 * 判断定时任务中是否存在某个任务
	 * 
	 * @param taskKey
	 *            任务key
	 * @return 是或否
	 */
	public boolean isRegistered(String taskKey) {
		return tasks.containsKey(taskKey);
	}

	public int computeInterval() {
		if (intervalProvider != null) {
			DeviceInfo.heartbeatInterval = intervalProvider.interval();
		}
		return DeviceInfo.heartbeatInterval;
	}

	@Override
	public void run() {
		if (tasks != null && tasks.size() > 0) {
			try {
				tick();
			} catch (Exception ex) {
				NetLog.logException(ex);
			}
		} else {
			// With no tasks the steps are left as they are and the period is used uncapped.
			handler.postDelayed(this, computeInterval());
		}
	}

	/**
	 * 动态心跳调度：按 maxInterval 与当前间隔各自的步数决定下一次执行的任务与延迟
	 */
	public final void tick() {
		int interval = computeInterval();
		if (interval == maxInterval) {
			restartAll();
			handler.postDelayed(this, maxInterval);
		} else {
			int lowResult, result;
			if (maxInterval < interval) {
				lowResult = maxInterval * lowStep;
				result = interval * highStep;
			} else {
				result = interval * highStep;
				lowResult = maxInterval * lowStep;
			}
			// Example with period 60000: steps 1 give 180000 vs 60000, so tasks start and the next
			// pass is 60000 later; then 180000 vs 120000 does the same; then 180000 vs 180000 meet
			// and the steps reset.
			if (lowResult == result) {
				lowStep = 1;
				highStep = 1;
				restartAll();
				int lastDelayed = maxInterval <= interval ? maxInterval : interval;
				handler.postDelayed(this, lastDelayed);
			} else if (lowResult < result) {
				stopAll();
				// Waits until the nearer of the next maxInterval multiple and the current period
				// multiple; e.g. period 300000 gives 180000 vs 300000, which stops the tasks and
				// waits 120000.
				int lastDelayed = maxInterval + lowResult > result ? result - lowResult : maxInterval;
				handler.postDelayed(this, lastDelayed);
				lowStep = lowStep + 1;
			} else {
				startAll();
				// Same rule from the period side: wait one period unless the next maxInterval
				// multiple comes first.
				if (result + interval <= lowResult) {
					handler.postDelayed(this, interval);
				} else {
					handler.postDelayed(this, lowResult - result);
				}
				highStep = highStep + 1;
			}
		}
	}

	/**
	 * 重启所有的定时任务
	 */
	public final void restartAll() {
		try {
			for (Map.Entry<String, HeartbeatTask> entry : tasks.entrySet()) {
				HeartbeatTask task = entry.getValue();
				// Each task gets onStart then onStop; an exception from one task is logged and
				// ends the pass for the tasks after it.
				task.onStart();
				task.onStop();
			}
		} catch (Exception ex) {
			NetLog.logException(ex);
		}
	}

	/**
	 * 启动所有的定时任务
	 */
	public final void startAll() {
		try {
			for (Map.Entry<String, HeartbeatTask> entry : tasks.entrySet()) {
				entry.getValue().onStart();
			}
		} catch (Exception ex) {
			NetLog.logException(ex);
		}
	}

	/**
	 * 停止所有的定时任务
	 */
	public final void stopAll() {
		try {
			for (Map.Entry<String, HeartbeatTask> entry : tasks.entrySet()) {
				entry.getValue().onStop();
			}
		} catch (Exception ex) {
			NetLog.logException(ex);
		}
	}

	/**
	 * 定时任务的抽象类
	 * 
	 */
	public static abstract class HeartbeatTask {
		public abstract void onStart();

		public void onStop() {
		}
	}

	public interface IntervalProvider {
		int interval();
	}
}
