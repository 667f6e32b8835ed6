/*
 * Watches for trade-session inactivity on a background thread, through one shared instance. start
 * resets the flags and lastActiveTime, and starts the thread if one is not already running. run
 * checks the elapsed time each second. On expiry it logs out, clears login data, notifies the
 * listener and callback, shows TipActivity if the app is in the foreground, and then ends.
 * stopRunning clears running, which makes run return on its next pass.
 */
package app.trade.protocol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.TipActivity;

import app.core2.AppContext;
import app.settings.AccountTable;

import java.util.List;

public class SessionTimeoutMonitor implements Runnable
{

	public TimeoutListener listener;
	/**
	 * Written by start on the caller's thread and read by the monitor thread, hence volatile.
	 */
	public volatile long lastActiveTime;
	public final Context mContext;
	public static SessionTimeoutMonitor instance = null;
	public SessionTimeoutMonitor.TimeoutCallback callback;
	public volatile boolean running = false;
	public boolean needTip = false;
	public boolean needLogin = false;
	public boolean paused = false;
	public int timeoutMinutes = 10;
	public int pendingCount = 0;

	public static SessionTimeoutMonitor getInstance(Context c)
	{
		if (instance == null)
		{
			instance = new SessionTimeoutMonitor(c);
		}
		return instance;
	}

	public static Context getContext(SessionTimeoutMonitor k)
	{
		return k.mContext;
	}

	public void start()
	{
		if (!TradeConfig.isLoggedIn())
		{
			return;
		}

		needTip = false;
		needLogin = false;
		paused = false;
		lastActiveTime = System.currentTimeMillis();
		// The running check prevents a second thread. When the configured timeout is 0, no thread
		// starts at all.
		if (!running && AccountTable.tradeTimeoutMinutes != 0)
		{
			running = true;
			(new Thread(this)).start();
		}
	}

	// Returns true (and flags the login manager) when this app's process is not in the foreground
	public boolean isAppInBackground(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
		{
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			// Only the process named after the package is examined. If it is missing, or in the
			// foreground, the method returns false.
			if (!appProcess.processName.equals(context.getPackageName()))
			{
				continue;
			}

			if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				DelegateLoginManager.getInstance().setRunning(true);
				return true;
			}
			break;
		}
		return false;
	}

	public SessionTimeoutMonitor(Context context)
	{
		// The static instance keeps the application context, not the Context it was given.
		this.mContext = context.getApplicationContext();
		AccountTable.getInstance().close();
	}

	public void setListener(TimeoutListener listener)
	{
		this.listener = listener;
	}

	public void setCallback(SessionTimeoutMonitor.TimeoutCallback callback)
	{
		this.callback = callback;
	}

	public void showTipActivity()
	{
		// Both flags are cleared before posting, so a later handleTimeout does nothing until
		// something sets them again.
		needLogin = needTip = false;
		((DzhApplication) mContext).getMainHandler().post(new Runnable()
		{
			public void run()
			{
				Bundle bundle = new Bundle();
				bundle.putInt("type", 5);
				// gottradelogin is true for a DelegateBaseActivity on top. It is also true for a
				// BrowserActivity whose nexturl extra contains the non-empty
				// DelegateLoginManager.serialNoCopy, and false otherwise.
				if (AppContext.getInstance().getTopActivity() instanceof DelegateBaseActivity)
				{
					bundle.putBoolean("gottradelogin", true);
				}
				else if (AppContext.getInstance().getTopActivity() instanceof BrowserActivity)
				{
					if (AppContext.getInstance().getTopActivity().getIntent().getExtras() != null && !TextUtils.isEmpty(DelegateLoginManager.serialNoCopy) && !TextUtils.isEmpty(AppContext.getInstance().getTopActivity().getIntent().getExtras().getString("nexturl")) && AppContext.getInstance().getTopActivity().getIntent().getExtras().getString("nexturl").contains(DelegateLoginManager.serialNoCopy))
					{
						bundle.putBoolean("gottradelogin", true);
					}
					else
					{
						bundle.putBoolean("gottradelogin", false);
					}
				}
				else
				{
					bundle.putBoolean("gottradelogin", false);
				}

				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(getContext(SessionTimeoutMonitor.this), TipActivity.class);
				// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
				// from an application context.
				intent.addFlags(268435456);
				getContext(SessionTimeoutMonitor.this).startActivity(intent);
			}
		});
	}

	public void handleTimeout()
	{
		if (needTip)
		{
			showTipActivity();
		}
		else if (needLogin)
		{
			DelegateLoginManager.getInstance().startLoginFlow();
		}

	}

	public boolean isNeedLogin()
	{
		return needLogin;
	}

	public void run()
	{
		while (true)
		{

			if (running)
			{

				int configuredMinutes = AccountTable.tradeTimeoutMinutes;
				// The setting is read on every pass, so a change takes effect while the thread
				// runs; a value of 0 falls back to 10 minutes.
				if (configuredMinutes == 0)
				{
					timeoutMinutes = 10;
				}
				else
				{
					timeoutMinutes = configuredMinutes;
				}

				// Elapsed time is truncated to whole minutes and compared with <=. With a
				// 10-minute timeout, 10 min 59 s still sleeps, and the timeout first fires at 11
				// minutes.
				if ((System.currentTimeMillis() - lastActiveTime) / 60L / 1000L <= (long) timeoutMinutes)
				{
					try
					{
						Thread.sleep(1000L);
					}
					catch (Throwable e)
					{
						;
					}
					continue;
				}


				TradeConfig.logout();
				DelegateLoginManager.getInstance().clearLoginData();
				needTip = true;
				if (listener != null)
				{
					listener.onTimeout();
				}

				if (callback != null)
				{
					callback.onExpire();
				}

				if (!isAppInBackground(mContext))
				{
					showTipActivity();
				}

				// The thread ends after a single expiry.
				return;
			}

			return;
		}
	}

	public static void stopRunning()
	{
		if (instance != null)
		{
			instance.running = false;
		}

	}

	public interface TimeoutCallback
	{

		void onExpire();
	}

	public interface TimeoutListener
	{

		void onTimeout();
	}
}
