/*
 * Builds and posts Android system notifications for several kinds of push data (price warnings,
 * notices, messages, self-selected stock messages and strategy messages) and, on most paths, also
 * shows an in-app dialog whose first button navigates to matching content. The single instance
 * comes from getInstance, and init must run before any show method, because it sets the context,
 * the NotificationManager, the icon and the title. Warnings, messages, self-selected and strategy
 * posts reuse fixed notification ids, so a newer one replaces the older one in the shade. Notices
 * take ids from the clock, so each one stays. Title counts come from the shared AppContext, and
 * two static helpers open the app's settings page and check whether posting is allowed.
 */
package app.core2;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.NotificationActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;

import app.bond.TabIds;
import app.bond.dialog.DialogButtons;
import app.core.ThemeManager;
import app.recycler.util.MessageUtils;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.StockNavigator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * 推送消息提醒
 */
public class NotificationHelper {

	/**
	 * Small icon for every notification; it stays 0 until init sets it, so
	 * buildDefaultNotifications must run after that assignment.
	 */
	public int iconResId;
	public Context context;
	/**
	 * Null until init runs; every show method and cancelAll dereference it.
	 */
	public NotificationManager notificationManager;

	/**
	 * 预警信息
	 */
	public Notification primaryNotification;
	/**
	 * Assigned only in buildDefaultNotifications and never posted by the methods here.
	 */
	public Notification secondaryNotification;
	/**
	 * 自选股通知
	 */
	public Notification ralraTorNotification;
	/**
	 * Like secondaryNotification, it is set only by buildDefaultNotifications.
	 */
	public Notification tertiaryNotification;

	/**
	 * Set only by buildDefaultNotifications, with the same settings as the other defaults.
	 */
	public Notification quaternaryNotification;

	/**
	 * Replaced on each showMessageNotification call and always posted under id 23.
	 */
	public Notification messageNotification;

	/**
	 * Lazily created by getInstance; there is one instance for the process.
	 */
	public static NotificationHelper instance;

	/**
	 * Captured when the instance is built; its warning, self-selected and strategy counts decide
	 * whether a title gets a count suffix.
	 */
	public AppContext pushState = AppContext.getInstance();

	/**
	 * Gates only the in-app dialogs; the system notification is posted either way.
	 */
	public boolean dialogEnabled = true;

	/**
	 * Read from resources in init, so titles and tickers built before init would use null.
	 */
	public String appName;// 通知标题

	/**
	 * Creates the instance on first use without calling init; the caller must still call init once
	 * with a Context.
	 */
	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	/**
	 * The order matters: the manager and channel must exist before anything is posted, and
	 * iconResId must be set before buildDefaultNotifications reads it. Calling init again replaces
	 * the context and rebuilds the default notifications.
	 */
	public void init(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
		// From Android O a notification whose channel was never created is not shown, so the
		// channel used by every builder here is registered first. Creating it again with the same
		// id leaves the user's channel settings in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 设置通知以渠道方式显示
			NotificationChannel channel = new NotificationChannel("dzh", "push", NotificationManager.IMPORTANCE_DEFAULT);
			// 向通知管理器中添加通知渠道
			notificationManager.createNotificationChannel(channel);
		}
		iconResId = R.drawable.icon;
		buildDefaultNotifications();
		appName = context.getString(R.string.app_name);
	}

	/**
	 * Builds five notifications that share the same settings and posts none of them; the show
	 * methods later overwrite primaryNotification and ralraTorNotification with real content.
	 */
	public final void buildDefaultNotifications() {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh");
		builder.setSmallIcon(iconResId);
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		// The vibration pattern alternates off and on durations in milliseconds: wait 0, vibrate
		// 100, pause 200, vibrate 300.
		builder.setVibrate(new long[] { 0, 100, 200, 300 });
		builder.setAutoCancel(true);
		primaryNotification = builder.build();

		NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context, "dzh");
		builder1.setSmallIcon(iconResId);
		builder1.setDefaults(Notification.DEFAULT_VIBRATE);
		builder1.setVibrate(new long[] { 0, 100, 200, 300 });
		builder1.setAutoCancel(true);
		secondaryNotification = builder1.build();

		NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context, "dzh");
		builder2.setSmallIcon(iconResId);
		builder2.setDefaults(Notification.DEFAULT_VIBRATE);
		builder2.setVibrate(new long[] { 0, 100, 200, 300 });
		builder2.setAutoCancel(true);
		tertiaryNotification = builder2.build();

		NotificationCompat.Builder builder3 = new NotificationCompat.Builder(context, "dzh");
		builder3.setSmallIcon(iconResId);
		builder3.setDefaults(Notification.DEFAULT_VIBRATE);
		builder3.setVibrate(new long[] { 0, 100, 200, 300 });
		builder3.setAutoCancel(true);
		ralraTorNotification = builder3.build();

		NotificationCompat.Builder builder4 = new NotificationCompat.Builder(context, "dzh");
		builder4.setSmallIcon(iconResId);
		builder4.setDefaults(Notification.DEFAULT_VIBRATE);
		builder4.setVibrate(new long[] { 0, 100, 200, 300 });
		builder4.setAutoCancel(true);
		quaternaryNotification = builder4.build();
	}

	/**
	 * 预警信息
	 *
	 * @param pushWarn
	 *            预警消息
	 */
	public void showWarnNotification(final AppContext.PriceWarn pushWarn) {
		// Posts under the fixed id 1, so each new warning replaces the previous one. When the
		// warning count is above 1, the count is added to the title; for example, a count of 3
		// puts 3 in brackets after appName.
		String logMessage = "addWarnMessageNotification: " + pushWarn.toString();
		String content = pushWarn.name + "(" + pushWarn.code + ")" + pushWarn.content;
		String titleName = appName;
		if (pushState.getWarnCount() > 1) {
			titleName += "（" + pushState.getWarnCount() + "条新预警信息）";
		}
		// 指定单击启动的意图
		Intent it = new Intent(context, NotificationActivity.class);
		// NotificationActivity reads these extras when the notification is tapped; "type" is put
		// as a byte, so the reader must get it back as a byte.
		it.putExtra("notificationId", 1);
		it.putExtra("code", pushWarn.code);
		it.putExtra("name", pushWarn.name);
		it.putExtra("BUNDLE_PUSH_ID", pushWarn.id);
		it.putExtra("type", (byte) 1);
		// The OR keeps any existing flags. NEW_TASK is needed because the activity is started from
		// outside an activity task.
		it.setFlags(it.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pit;
		// From Android 12 a PendingIntent must declare its mutability, or creating it fails.
		// Request code 1 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and swaps in the
		// newest warning's extras.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			//Android12必须加FLAG_IMMUTABLE才能跳转
			pit = PendingIntent.getActivity(context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); // 1
		} else {
			pit = PendingIntent.getActivity(context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT); // 1
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh").setContentIntent(pit)
				.setSmallIcon(iconResId).setTicker(appName + ":" + pushWarn.content)
				.setWhen(pushWarn.time).setAutoCancel(true).setContentTitle(titleName).setContentText(pushWarn.content);
		primaryNotification = builder.build();
		// Setting these on the built Notification overrides what the builder stored; from Android
		// O the channel's own settings govern vibration.
		primaryNotification.defaults = Notification.DEFAULT_VIBRATE;
		// vibrate 指定手机震动，不震动则不写
		primaryNotification.vibrate = new long[] { 0, 100, 200, 300 };
		notificationManager.notify(1, primaryNotification);

		// With this switch on, the method stops after posting, and no dialog is shown.
		if (FeatureSwitches.isSupportJiuzhouPush()) {
			return;
		}
		// 弹出对话框
		final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
		// With no current activity, or with dialogs disabled, the user gets only the system
		// notification.
		if (activity != null && dialogEnabled) {
			DialogButtons dialog = new DialogButtons("预警消息", pushWarn.content);
			// The values are copied to final locals so that the click listener can capture them.
			final String name = pushWarn.name;
			final String code = pushWarn.code;
			dialog.onFirstClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开该股票
					Bundle data = new Bundle();
					data.putString("code", code);
					data.putString("name", name);
					data.putBoolean("isWarn", true);
					StockVo stock = new StockVo(name, code, -1, false);
					// If the in-memory self-selected list is empty, it is loaded from local
					// storage before the stock screen opens.
					if (SelfSelectedStockManager.getInstance().getRalraTorVec().size() <= 0) {
						SelfSelectedStockManager.getInstance().loadDataFromLocal();
					}
					StockNavigator.openStock(activity, stock, data);
				}
			};
			activity.showPushDialog(dialog);
		}
	}

	/**
	 * 公告信息通知
	 *
	 * @param notice
	 *            公告消息
	 */
	public void showPublicMessageNotification(final AppContext.NoticeMessage notice) {
		// A null notice returns at once. Unless ThemeManager reports support, only type 11 notices
		// get past the next check. Types 0, 1, 2, 15, 3 and 11 each build their own intent and
		// dialog, and any other type posts nothing.
		String logMessage = "addPublicMessageNotification: " + (notice == null ? "pm is null" : notice.toString());
		if (notice == null) {
			return;
		}
		if (!ThemeManager.getInstance().isSupport22228Dialog() && notice.type != 11) {
			return;
		}

		// Read once and compared by each branch.
		int version = Build.VERSION.SDK_INT;
		String titleName = appName;
		PendingIntent contentIntent;
		if (notice.type == 0) {
			Bundle bundle = new Bundle();
			Intent it = new Intent(context, NotificationActivity.class);
			bundle.putInt("notificationId", 2);
			bundle.putInt("BUNDLE_PUSH_ID", notice.id);
			it.putExtra("type", (byte) 2);
			it.putExtras(bundle);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (version >= Build.VERSION_CODES.S) {
				// The request code comes from the clock, so each notice gets its own PendingIntent
				// and a later notice does not cancel an earlier one's.
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
			} else {
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it, Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (version >= Build.VERSION_CODES.HONEYCOMB) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh")
						.setContentIntent(contentIntent).setSmallIcon(iconResId)
						.setTicker(appName + ":" + notice.content).setWhen(notice.time).setAutoCancel(true)
						.setContentTitle(titleName).setContentText(notice.content);
				Notification notification = builder.build();
				notification.defaults = Notification.DEFAULT_VIBRATE;
				// vibrate 指定手机震动，不震动则不写
				notification.vibrate = new long[] { 0, 100, 200, 300 };
				// The id comes from the clock, cast to int (the low 32 bits, which may be
				// negative). Two notices posted in the same millisecond share an id, and the later
				// one replaces the earlier.
				notificationManager.notify((int) System.currentTimeMillis(), notification);
			}
			// 弹出对话框
			final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
			if (activity != null && dialogEnabled) {
				DialogButtons dialog = new DialogButtons("公告消息", notice.content);
				dialog.onFirstClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click marks this notice id as read, releases the store, and then
						// opens the message list with type byte 2.
						LocalDataStore.getInstance().updateAllRead(notice.id, 0);
						LocalDataStore.getInstance().releaseResources();
						// 切换到公告消息列表
						Intent intent1 = new Intent();
						intent1.putExtra("type", (byte) 2);
						intent1.setClass(activity, MessageCenterList.class);
						activity.startActivity(intent1);
					}
				};
				activity.showPushDialog(dialog);
			}
		} else if (notice.type == 1) {// 跳转url
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh");
			Intent it = new Intent(context, NotificationActivity.class);
			it.putExtra("notificationId", 4);
			it.putExtra("url", notice.url);
			it.putExtra("BUNDLE_PUSH_ID", notice.id);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (version >= Build.VERSION_CODES.S) {
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it,
						Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
			} else {
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			NotificationCompat.Builder localbuilder = builder.setContentIntent(contentIntent).setSmallIcon(iconResId)
					.setTicker(appName + ":" + notice.content).setWhen(notice.time).setAutoCancel(true)
					.setContentTitle(titleName).setContentText(notice.content);
			Notification notification = localbuilder.build();
			notification.defaults = Notification.DEFAULT_VIBRATE;
			// vibrate 指定手机震动，不震动则不写
			notification.vibrate = new long[] { 0, 100, 200, 300 };
			// Plain assignment replaces every flag bit the builder set and leaves only
			// auto-cancel.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify((int) System.currentTimeMillis(), notification);
			// 弹出对话框
			final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
			if (activity != null && dialogEnabled) {
				DialogButtons dialog = new DialogButtons("公告消息", notice.content);
				final String url = notice.url;
				dialog.onFirstClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// After marking the notice read, the URL opens through
						// StockNavigator.openUrl using the url captured in the final local.
						LocalDataStore.getInstance().updateAllRead(notice.id, 0);
						LocalDataStore.getInstance().releaseResources();
						Intent it = new Intent(activity, BrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("nexturl", url);
						bundle.putBoolean("isToMain", false);
						bundle.putString("names", activity.getResources().getString(R.string.com_name));
						it.putExtras(bundle);
						StockNavigator.openUrl(url, activity, "", null);
					}
				};
				activity.showPushDialog(dialog);
			}
		} else if (notice.type == 2 || notice.type == 15) {
			Intent it = new Intent(context, NotificationActivity.class);
			it.putExtra("notificationId", 12);
			it.putExtra("url", notice.url);
			it.putExtra("BUNDLE_PUSH_ID", notice.id);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (version >= Build.VERSION_CODES.S) {
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it,
						Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
			} else {
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			if (version >= Build.VERSION_CODES.HONEYCOMB) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh")
						.setContentIntent(contentIntent).setSmallIcon(iconResId)
						.setTicker(appName + ":" + notice.content).setWhen(notice.time).setAutoCancel(true)
						.setContentTitle(titleName).setContentText(notice.content);
				Notification notification = builder.build();
				notification.defaults = Notification.DEFAULT_VIBRATE;
				// vibrate 指定手机震动，不震动则不写
				notification.vibrate = new long[] { 0, 100, 200, 300 };
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify((int) System.currentTimeMillis(), notification);
			}
			// 弹出对话框
			final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
			if (activity != null && dialogEnabled) {
				DialogButtons dialog = new DialogButtons("公告消息", notice.content);
				dialog.onFirstClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LocalDataStore.getInstance().updateAllRead(notice.id, 0);
						LocalDataStore.getInstance().releaseResources();
						// Type 15 opens the message list with type byte 15, while type 2 opens
						// MainScreen on the push tab at fragment index 0.
						if (notice.type == 15) {
							Intent intent1 = new Intent();
							intent1.putExtra("type", (byte) 15);
							intent1.setClass(activity, MessageCenterList.class);
							activity.startActivity(intent1);
						} else {
							Intent intent1 = new Intent(activity, MainScreen.class);
							Bundle bundle = new Bundle();
							bundle.putInt("TAB_ID", TabIds.pushTabId);
							bundle.putInt("fragment_index", 0);
							intent1.putExtras(bundle);
							activity.startActivity(intent1);
						}
					}
				};
				activity.showPushDialog(dialog);
			}
		} else if (notice.type == 3) {
			Intent it = new Intent(context, NotificationActivity.class);
			it.putExtra("notificationId", 13);
			it.putExtra("url", notice.url);
			it.putExtra("BUNDLE_PUSH_ID", notice.id);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (version >= Build.VERSION_CODES.S) {
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it,
						Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
			} else {
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			if (version >= Build.VERSION_CODES.HONEYCOMB) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh")
						.setContentIntent(contentIntent).setSmallIcon(iconResId)
						.setTicker(appName + ":" + notice.content).setWhen(notice.time).setAutoCancel(true)
						.setContentTitle(titleName).setContentText(notice.content);
				Notification notification = builder.build();
				notification.defaults = Notification.DEFAULT_VIBRATE;
				// vibrate 指定手机震动，不震动则不写
				notification.vibrate = new long[] { 0, 100, 200, 300 };
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				try {
					notificationManager.notify((int) System.currentTimeMillis(), notification);
				} catch (Exception e) {
				}
			}
			// 弹出对话框
			final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
			if (activity != null && dialogEnabled) {
				DialogButtons dialog = new DialogButtons("公告消息", notice.content);
				final String url = notice.url;
				dialog.onFirstClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LocalDataStore.getInstance().updateAllRead(notice.id, 0);
						LocalDataStore.getInstance().releaseResources();
						Intent it = new Intent(activity, BrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("nexturl", url);
						bundle.putBoolean("isToMain", false);
						bundle.putString("names", activity.getResources().getString(R.string.com_name));
						it.putExtras(bundle);
						// The source marker is set just before openUrl and reset right after it,
						// so only this navigation is tagged.
						StockNavigator.setOpenFrom(true, 19);
						StockNavigator.openUrl(url, activity, "", null);
						StockNavigator.setOpenFrom(false, -100);
					}
				};
				activity.showPushDialog(dialog);
			}
		} else if (notice.type == 11) {// 新股申购推送
			Bundle bundle = new Bundle();
			Intent it = new Intent(context, NotificationActivity.class);
			bundle.putInt("notificationId", 22);
			bundle.putInt("BUNDLE_PUSH_ID", notice.id);
			bundle.putString("names", appName);
			bundle.putString("message", notice.content);
			it.putExtras(bundle);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (version >= Build.VERSION_CODES.S) {
				// The request code comes from the clock, so each IPO notice gets its own
				// PendingIntent and does not touch those of other notices.
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it,
						Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
			} else {
				contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			if (version >= Build.VERSION_CODES.HONEYCOMB) {
				NotificationCompat.Builder localbuilder = new NotificationCompat.Builder(context, "dzh")
						.setContentIntent(contentIntent).setSmallIcon(iconResId)
						.setTicker(appName + ":" + notice.content).setWhen(notice.time).setAutoCancel(true)
						.setContentTitle(titleName).setContentText(notice.content);
				Notification n = localbuilder.build();
				n.defaults = Notification.DEFAULT_VIBRATE;
				// vibrate 指定手机震动，不震动则不写
				n.vibrate = new long[] { 0, 100, 200, 300 };
				notificationManager.notify((int) System.currentTimeMillis(), n);
			}
			// 弹出对话框
			final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
			if (activity != null && dialogEnabled) {
				DialogButtons dialog = new DialogButtons("新股申购提示", notice.content);
				dialog.onFirstClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog button opens the trade screen; the arguments are passed
						// through unchanged.
						TradeConfig.startTrade(activity, 1, null, null, 49);
					}
				};
				activity.showPushDialog(dialog);
			}
		}
	}

	/**
	 * 消息通知
	 *
	 * @param msg
	 *            消息
	 */
	public void showMessageNotification(final AppContext.MessageItem msg) {
		// Only markType values 11 to 14 are copied into the "type" extra as a byte; for other
		// values that extra is left out. The fixed id 23 means each new message replaces the last
		// one in the shade.
		String logMessage = "addMessageNotification: " + msg.toString();
		String titleName = appName;
		PendingIntent contentIntent = null;
		Intent intent = new Intent(context, NotificationActivity.class);
		switch (msg.markType) {
			case 11:
				intent.putExtra("type", (byte) 11);
				break;
			case 12:
				intent.putExtra("type", (byte) 12);
				break;
			case 13:
				intent.putExtra("type", (byte) 13);
				break;
			case 14:
				intent.putExtra("type", (byte) 14);
				break;
			default:
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh");
		intent.putExtra("notificationId", 23);
		// The key is read elsewhere under exactly this spelling, so it must not be changed here
		// alone.
		intent.putExtra("BUNDLE_PUSH_RARAM", msg.param);
		intent.putExtra("BUNDLE_PUSH_ID", msg.id);
		intent.putExtra("mark_type", msg.markType);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("name", msg.name);
		// The time is sent as text formatted by MessageUtils.DATE_FORMAT, not as the raw
		// millisecond value.
		intent.putExtra("time", MessageUtils.DATE_FORMAT.format(new Date(msg.time)));
		intent.putExtra("des", msg.description);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Request code 23 and FLAG_UPDATE_CURRENT mean the latest message's extras replace
			// those of any earlier pending message intent.
			contentIntent = PendingIntent.getActivity(context, 23, intent, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
		} else {
			contentIntent = PendingIntent.getActivity(context, 23, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 23
		}
		builder.setContentIntent(contentIntent).setSmallIcon(iconResId).setTicker(appName + ":" + msg.description)
				.setWhen(msg.time).setAutoCancel(true).setContentTitle(titleName).setContentText(msg.description);
		messageNotification = builder.build();

		messageNotification.defaults = Notification.DEFAULT_VIBRATE;
		// vibrate 指定手机震动，不震动则不写
		messageNotification.vibrate = new long[] { 0, 100, 200, 300 };
		notificationManager.notify(23, messageNotification);
		// 弹出对话框

		if (FeatureSwitches.isSupportJiuzhouPush()) {
			return;
		}

		final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
		if (activity != null && dialogEnabled) {
			// The dialog title comes from the mark type. The click first sends the redirect with
			// the detail parsed from msg.param, and only then marks the message read.
			final String typeName = MessageUtils.getTypeName(msg.markType);
			DialogButtons dialog = new DialogButtons(typeName, msg.description);
			dialog.onFirstClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageUtils.sendRedirectMessage(typeName, msg.name, MessageUtils.DATE_FORMAT.format(new Date(msg.time)),
							msg.description, AppContext.MessageDetail.fromParam(msg.param));
					LocalDataStore.getInstance().updateAllRead(msg.id, 0);
					LocalDataStore.getInstance().releaseResources();
				}
			};
			activity.showPushDialog(dialog);
		}

	}

	/**
	 * 自选股消息
	 *
	 * @param selfVo
	 *            自选股消息
	 */
	public void showRalraTorNotification(final AppContext.NewsMessage selfVo) {
		// The tap opens MessageCenterList (or MessageListScreen when the switch is on) directly,
		// with type byte 0, rather than going through NotificationActivity. It posts under id 5
		// with request code 22, and FLAG_UPDATE_CURRENT keeps only the newest message's extras.
		String logMessage = "addRalraTorMessageNotification: " + selfVo.toString();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh");
		String content = selfVo.content;
		String titleName = appName;
		// With more than one pending self-selected message, the count goes into the title.
		if (pushState.getRalraTorCount() > 1) {
			titleName = appName + "（" + pushState.getRalraTorCount() + "条新自选股信息）";
		}
		// 指定单击启动的意图
		Intent it = new Intent(context, MessageCenterList.class);
		if (FeatureSwitches.isSupportJiuzhouPush()) {
			it.setClass(context, MessageListScreen.class);
		}
		it.putExtra("BUNDLE_PUSH_ID", selfVo.id); // 消息ID
		it.putExtra("type", (byte) 0);
		PendingIntent contentIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			contentIntent = PendingIntent.getActivity(context, 22, it, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE); // 22
		} else {
			contentIntent = PendingIntent.getActivity(context, 22, it, PendingIntent.FLAG_UPDATE_CURRENT); // 22
		}
		ralraTorNotification = builder.setContentIntent(contentIntent).setSmallIcon(iconResId)
				.setTicker(appName + ":" + content).setWhen(selfVo.time).setAutoCancel(true)
				.setContentTitle(titleName).setContentText(selfVo.content).build();
		notificationManager.notify(5, ralraTorNotification);

		// With this switch on, there is no dialog, as in the warning path.
		if (FeatureSwitches.isSupportJiuzhouPush()) {
			return;
		}
		// 弹出对话框
		final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
		if (activity != null && dialogEnabled) {
			DialogButtons dialog = new DialogButtons("自选股消息", selfVo.content);
			// Sub-type 10 opens the stock itself. Any other sub-type opens the self-selected
			// message list.
			if (selfVo.subType == 10) {// 预警跳转
				dialog.onFirstClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LocalDataStore.getInstance().updateAllRead(selfVo.id, 0);
						LocalDataStore.getInstance().releaseResources();
						// 当点击消息对话框时，打开该股票
						Bundle data = new Bundle();
						data.putString("code", selfVo.code);
						data.putString("name", selfVo.name);
						data.putBoolean("isWarn", true);
						final StockVo stock = new StockVo(selfVo.name, selfVo.code, -1, false);
						if (SelfSelectedStockManager.getInstance().getRalraTorVec().size() <= 0) {
							SelfSelectedStockManager.getInstance().loadDataFromLocal();
						}
						StockNavigator.openStock(activity, stock, data);
					}
				};
			} else {
				dialog.onFirstClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LocalDataStore.getInstance().updateAllRead(selfVo.id, 0);
						LocalDataStore.getInstance().releaseResources();
						// 当点击消息对话框时，切换到自选股消息界面
						Intent intent = new Intent(activity, MessageCenterList.class);
						intent.putExtra("type", (byte) 0);
						activity.startActivity(intent);
					}
				};
			}
			activity.showPushDialog(dialog);
		}
	}

	/**
	 * 优选大师消息
	 *
	 * @param pm
	 *            优选大师消息
	 */
	public void showCloudStrategyNotification(final AppContext.NewsMessage pm) {
		// This method reuses primaryNotification, which it shares with warnings, but posts under
		// id 6, so it does not replace a shown warning. It uses request code 30, takes its text
		// from pm.detail, and shows no dialog.
		String logMessage = "addCloudStrategyMessageNotification: " + pm.toString();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dzh");
		String titleName = appName;
		if (pushState.getCloudStrategyCount() > 1) {
			titleName = appName + "（" + pushState.getCloudStrategyCount() + "条优选大师信息）";
		}
		// 指定单击启动的意图
		Intent it = new Intent(context, NotificationActivity.class);
		it.putExtra("notificationId", 6);
		it.putExtra("code", pm.code);
		it.putExtra("nexturl", pm.nextUrl);
		it.putExtra("BUNDLE_PUSH_ID", pm.id);
		it.putExtra("type", (byte) 6);
		it.setFlags(it.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			contentIntent = PendingIntent.getActivity(context, 30, it, PendingIntent.FLAG_IMMUTABLE | Intent.FLAG_ACTIVITY_NEW_TASK); // 30
		} else {
			contentIntent = PendingIntent.getActivity(context, 30, it, Intent.FLAG_ACTIVITY_NEW_TASK); // 30
		}

		primaryNotification = builder.setContentIntent(contentIntent).setSmallIcon(iconResId)
				.setTicker(appName + ":" + pm.detail).setWhen(pm.time).setAutoCancel(true)
				.setContentTitle(titleName).setContentText(pm.detail).build();

		primaryNotification.defaults = Notification.DEFAULT_VIBRATE;
		// vibrate 指定手机震动，不震动则不写
		primaryNotification.vibrate = new long[] { 0, 100, 200, 300 };
		notificationManager.notify(6, primaryNotification);
	}


	/**
	 * 关闭应用程序的所有通知
	 */
	public void cancelAll() {
		// This clears every notification the app has posted, including the clock-id notices that
		// no fixed id could reach.
		notificationManager.cancelAll();
	}

	// 跳转应用权限管理界面
	public static void openAppSettings(Activity context) {
		// The two version checks together cover every SDK value, so exactly one branch sets the
		// intent. API 9 and later use the standard app-details screen with a package: URI. API 8
		// and earlier name the old settings component and pass the package as an extra.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 9) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");

			intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());

		}
		context.startActivity(intent);
	}

	/**
	 * Returns false only when the app-ops check runs and reports a mode other than MODE_ALLOWED. A
	 * null service or any reflection failure returns true, so an unknown state counts as enabled.
	 */
	public static boolean isNotificationEnabled(Context context) {

		try {
			AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			if (mAppOps == null) {
				return true;
			}

			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;

			// checkOpNoThrow and OP_POST_NOTIFICATION are not public API, so both are looked up by
			// name at run time.
			Class appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

			// The field is static, so the object passed to get is ignored. The result is the op
			// code handed to checkOpNoThrow together with the app's uid and package.
			int value = (int) opPostNotificationValue.get(Integer.class);
			return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
		} catch (Exception e) {
			return true;
		}
	}
}
