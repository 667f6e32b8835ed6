/*
 * Loads image bytes by URL through two cache levels: an in-memory LruCache budgeted in bytes, and
 * a DiskLruCache keyed by the URL's MD5 hex. When both miss, it downloads over HTTP, then decodes
 * the bytes into ImageViews or hands them to listeners. startLoad answers memory hits on the
 * calling thread. A miss starts a LoadTask on the AsyncTask thread pool, which tries disk, then
 * network, writes the bytes back to both caches, and on the main thread shows them only if the
 * view still carries that task's TaskDrawable. Shared paused and suspended flags let callers
 * discard or hold background work, and close2 shuts the disk cache and drops the singleton.
 */
package image.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;
import android.os.AsyncTask;

import androidx.collection.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BitmapLoader {

	private static BitmapLoader instance;

	/**
	 * Taken from the application context, so the singleton keeps no reference to the passed
	 * context; stays null when no usable context is given.
	 */
	private Resources resources;

	/**
	 * Monitor that tasks wait on while suspended; setSuspended(false) and onCancelled notify it.
	 */
	private final Object lock = new Object();

	/**
	 * Read by LoadTask before disk and network reads and again in onPostExecute; while true,
	 * results are discarded and listeners receive null.
	 */
	private boolean paused = false;

	/**
	 * While true, each LoadTask blocks at the start of doInBackground until this is cleared or the
	 * task is cancelled.
	 */
	private boolean suspended = false;

	/**
	 * Only affects results that came from the network; see fadeInBitmap.
	 */
	public boolean transitionEnabled = true;

	/**
	 * Set to null by close2, so each reader checks for null first.
	 */
	private DiskMemoryCache diskCache;

	/**
	 * initOnCreate defaults to true, so the first getInstance call creates the directory and opens
	 * the disk cache on the caller's thread.
	 */
	private BitmapLoader(Context context) {
		diskCache = new DiskMemoryCache(context, "DzhCacheData");
		resources = context != null && context.getApplicationContext() != null ? context.getApplicationContext().getResources() : null;
	}

	/**
	 * 获取缓存策略器的单例
	 * 
	 * @param context
	 *            apk上下文
	 */
	public static BitmapLoader getInstance(Context context) {
		// The context from the first call fixes the resources and the cache directory; later
		// contexts are ignored until close2 clears the instance.
		if (instance == null) {
			instance = new BitmapLoader(context);
		}
		return instance;
	}

	/**
	 * 获取 android 本地缓存目录下的子目录
	 * 
	 * @param context
	 *            上下文
	 * @param uniqueName
	 *            唯一名称
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// A null context falls back to the application context. Example: uniqueName "DzhCacheData"
		// yields a DzhCacheData folder inside the app's internal cache directory.
		Context appContext = context != null ? context : DzhApplication.getInstance().getApplicationContext();
		String cachePath = appContext.getCacheDir().getPath();
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * 读取输入流中的全部 bytes
	 * 
	 * @param stream
	 *            输入流
	 */
	private static byte[] readStream(InputStream stream) {
		// Returns the full content, or null on a null stream or any read error, never a partial
		// array. The input stream is closed in every case.
		if (stream == null)
			return null;
		byte[] data = null;
		ByteArrayOutputStream outSteam = null;
		try {
			outSteam = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = 0;
			while (-1 != (len = stream.read(buffer))) {
				outSteam.write(buffer, 0, len);
			}
			data = outSteam.toByteArray();
		} catch (Exception e) {
			data = null;

		} finally {
			try {
				if (outSteam != null) {
					outSteam.close();
				}
			} catch (IOException e2) {
			}
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		return data;
	}

	/**
	 * On SDK 9 and later File.getUsableSpace is used; otherwise the StatFs block count is used.
	 */
	private static boolean hasUsableSpaceApi() {
		return isApi9OrLater();
	}

	private static boolean isApi9OrLater() {
		return Build.VERSION.SDK_INT >= 9;
	}

	/**
	 * Pausing makes in-flight tasks drop their results, and clearing suspended wakes blocked tasks
	 * so they can see the pause and skip loading. Clearing the instance makes the next getInstance
	 * build a fresh, unpaused loader.
	 */
	public void close2() {
		setPaused(true);
		setSuspended(false);
		if (diskCache != null) {
			diskCache.close3();
			diskCache = null;
		}
		instance = null;
	}

	/**
	 * DiskMemoryCache 内存 LruCache 与 DiskLruCache 的封装
	 */
	public static class DiskMemoryCache {

		private CacheConfig config;

		/**
		 * Null when memoryCacheEnabled is false; each reader checks before use.
		 */
		LruCache<String, byte[]> memoryCache;

		/**
		 * Stays null if disk caching is disabled, free space is too small, or opening failed;
		 * close3 also resets it to null.
		 */
		private DiskLruCache diskLruCache;

		/**
		 * Guards diskLruCache and initializing; every disk read and write runs under it, so they
		 * never overlap.
		 */
		private final Object diskLock = new Object();

		/**
		 * Starts true and is cleared only by initDiskCache, so getFromDisk waits until that method
		 * has run at least once.
		 */
		private boolean initializing = true;

		/**
		 * The local config shadows the field; initConfig stores it.
		 */
		private DiskMemoryCache(Context context, String uniqueName) {
			CacheConfig config = new CacheConfig(context, uniqueName);
			initConfig(config);

		}

		private void initConfig(CacheConfig config) {
			this.config = config;
			if (config.memoryCacheEnabled) {
				// Measuring entries by byte length turns the 5 MB setting into a byte budget; null
				// values count as 0.
				memoryCache = new LruCache<String, byte[]>(config.memoryCacheSize) {
					@Override
					public int sizeOf(String key, byte[] value) {
						// The cache size will be measured in bytes rather than
						// number of items.
						return value != null ? value.length : 0;
					}
				};
			}
			if (config.initOnCreate)
				initDiskCache();
		}

		/**
		 * Opens only when no cache exists or the existing one is closed. Usable space must exceed
		 * diskCacheSize (30 MB by default): with 25 MB free, diskLruCache stays null and only the
		 * memory cache works. An IOException nulls cacheDir, so later calls skip the disk.
		 */
		public void initDiskCache() {
			synchronized (diskLock) {
				if (diskLruCache == null || diskLruCache.isClosed()) {
					File diskDir = config.cacheDir;
					if (config.diskCacheEnabled && diskDir != null) {
						if (!diskDir.exists()) {
							diskDir.mkdirs();
						}
						if (getUsableDiskSpace(diskDir) > config.diskCacheSize) {
							try {
								diskLruCache = DiskLruCache.open(diskDir, 1, 1, config.diskCacheSize);
							} catch (final IOException e) {
								config.cacheDir = null;
								String message = "initDiskCache - " + e;
							}
						}
					}
				}
				// Cleared even when opening failed or was skipped, so waiting readers proceed and
				// then find diskLruCache null.
				initializing = false;

				diskLock.notifyAll();
			}
		}

		/**
		 * Null keys or values are ignored. Neither level overwrites: the memory entry is added
		 * only when the key is absent, and a disk entry that already exists is left untouched.
		 */
		public void put(String key, byte[] value) {
			if (key == null || value == null)
				return;
			if (memoryCache != null && memoryCache.get(key) == null) {
				memoryCache.put(key, value);
			}
			synchronized (diskLock) {
				if (diskLruCache != null) {
					String hash = md5Key(key);
					OutputStream outputStream = null;
					try {
						DiskLruCache.Snapshot snapshot = diskLruCache.get(hash);
						if (snapshot == null) {
							// DiskLruCache returns a null editor while another edit of the same
							// entry is in progress; the write is then skipped.
							DiskLruCache.Editor editor = diskLruCache.edit(hash);
							if (editor != null) {
								outputStream = editor.newOutputStream(0);

								outputStream.write(value);
								editor.commit();
								outputStream.close();
							}
						} else {
							// The existing entry's stream is only closed to release the snapshot.
							snapshot.getInputStream(0).close();
						}
					} catch (final IOException e) {
						String message = "addBitmapToCache - " + e;
					} catch (Exception e) {
						String message = "addBitmapToCache - " + e;
					} finally {
						try {
							if (outputStream != null) {
								outputStream.close();
							}
						} catch (IOException e) {
						}
					}
				}
			}
		}

		/**
		 * Touches only the memory cache and takes no lock, so startLoad can call it on the UI
		 * thread.
		 */
		public byte[] getFromMemory(String key) {
			if (memoryCache != null) {
				final byte[] bytes = memoryCache.get(key);
				if (bytes != null) {
					return bytes;
				}
			}
			return null;
		}

		/**
		 * Blocks until disk initialisation finishes. Returns the whole entry, or null on a miss,
		 * an I/O error or a missing disk cache.
		 */
		public byte[] getFromDisk(String key) {
			String hash = md5Key(key);

			synchronized (diskLock) {
				while (initializing) {
					try {
						diskLock.wait();
					} catch (InterruptedException e) {
					}
				}
				if (diskLruCache != null) {
					InputStream inputStream = null;
					DiskLruCache.Snapshot snapshot;
					try {
						snapshot = diskLruCache.get(hash);
					} catch (IOException e) {
						snapshot = null;
					}
					if (snapshot != null) {
						inputStream = snapshot.getInputStream(0);
						if (inputStream != null) {
							return readStream(inputStream);
						}
					}
				}
				return null;
			}
		}

		/**
		 * Hashes the key's bytes in the platform default charset into 32 lower-case hex
		 * characters. If MD5 is unavailable it falls back to the decimal hashCode, which can be
		 * negative.
		 */
		public static String md5Key(String key) {
			String cacheKey;
			try {
				final MessageDigest mDigest = MessageDigest.getInstance("MD5");
				mDigest.update(key.getBytes());
				cacheKey = bytesToHex(mDigest.digest());
			} catch (NoSuchAlgorithmException e) {
				cacheKey = String.valueOf(key.hashCode());
			}
			return cacheKey;
		}

		/**
		 * Each byte is masked to 0–255 and padded to two digits. Example: byte 10 gives "a",
		 * padded to "0a"; byte -1 masks to 255 and gives "ff".
		 */
		private static String bytesToHex(byte[] bytes) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				final String hex = Integer.toHexString(0xFF & bytes[i]);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		}

		/**
		 * The long casts keep the product from overflowing int. Example: 4096-byte blocks ×
		 * 2,000,000 blocks = 8,192,000,000, beyond the int range.
		 */
		private static long getUsableDiskSpace(File path) {
			if (hasUsableSpaceApi())
				return path.getUsableSpace();
			StatFs stats = new StatFs(path.getPath());
			return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
		}

		/**
		 * The field is nulled only after a successful close, so put and getFromDisk then skip the
		 * disk and initDiskCache can reopen it.
		 */
		public void close3() {
			synchronized (diskLock) {
				if (diskLruCache != null) {
					try {
						if (!diskLruCache.isClosed()) {
							diskLruCache.close();
							diskLruCache = null;
						}
					} catch (IOException e) {
						String message = "close - " + e;
					}
				}
			}
		}
	}

	/**
	 * 缓存配置参数
	 */
	public static class CacheConfig {

		// 默认压缩格式
		public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

		/** 内存最大缓存大小 */
		private int memoryCacheSize = 1024 * 1024 * 5;

		/** 磁盘缓存大小 */
		private int diskCacheSize = 1024 * 1024 * 30;

		/** 缓存文件保存路径 */
		private File cacheDir;

		/** 缓存文件压缩格式 */
		private Bitmap.CompressFormat compressFormat = DEFAULT_FORMAT;

		/** 图片压缩质量 (0-100) */
		private int quality = 70;

		/** 是否开启内存缓存 */
		private boolean memoryCacheEnabled = true;

		/** 是否开启硬盘缓冲 */
		private boolean diskCacheEnabled = true;

		private boolean clearOnInit = false;

		/** 是否系统创建时初始化硬盘缓存 */
		private boolean initOnCreate = true;

		/**
		 * Resolved through getDiskCacheDir, so a null context still gives a directory under the
		 * application cache.
		 */
		public CacheConfig(Context context, String uniqueName) {
			cacheDir = getDiskCacheDir(context, uniqueName);
		}
	}

	/**
	 * Called on the calling thread for empty URLs, memory hits, out-of-memory errors and duplicate
	 * requests. After a task finishes or is cancelled, it is called from onPostExecute or
	 * onCancelled.
	 */
	public interface LoadListener {

		/**
		 * @param url
		 *            图片的地址
		 * @param imageData
		 *            图片在内存的数据，可能为null
		 */
		public void loadOver(String url, byte[] imageData);
	}

	/**
	 * hasFailed is true when at least one URL came back without bytes.
	 */
	public interface BitmapsCallback {

		public void onImagesLoaded(boolean hasFailed, HashMap<String, Bitmap> images);
	}

	/**
	 * 读取内存或磁盘缓存
	 * 
	 * @param url
	 * @return 如果有，返回读取到的缓存
	 */
	public byte[] getCachedBytes(String url) {
		// Copying to a local keeps a concurrent close2 from nulling the cache between the check
		// and the calls. The disk read may block on initialisation and I/O.
		byte[] data = null;
		DiskMemoryCache cache = diskCache;
		if (cache != null && url != null) {
			data = cache.getFromMemory(url);
			if (data == null) {
				data = cache.getFromDisk(url);
			}
		}
		return data;
	}

	/**
	 * Callers pass only non-null arrays; BitmapFactory returns null when the bytes cannot be
	 * decoded.
	 */
	private Bitmap decodeBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 
	 * @param url
	 *            图片的地址
	 * @param listener
	 *            加载完成的回调
	 */
	public void loadImage(String url, LoadListener listener) {
		// With no view, the listener is the only output; a memory hit calls it before this method
		// returns.
		startLoad(url, null, null, listener, 0, 0);
	}

	public void displayImage(String url, ImageView mImageView) {
		startLoad(url, mImageView, null, null, 0, 0);
	}

	public void displayImageWithDefault(String url, ImageView mImageView, int defaultRes) {
		// The placeholder is decoded on the caller's thread at every call.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(resources, defaultRes);
		startLoad(url, mImageView, defaultBitmap, null, 0, 0);
	}

	/**
	 * 开始加载图片
	 * 
	 * @param url
	 *            图片的地址
	 * @param ImageView
	 *            ImageView
	 * @param defaultBitmap
	 *            加载中显示的图像
	 * @param listener
	 *            加载完成的回调
	 */
	public void startLoad(final String url, ImageView ImageView, Bitmap defaultBitmap, final LoadListener listener, int loadWidth, int loadHeight) {
		// Null or empty URLs report null at once and leave the view unchanged.
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.loadOver(url, null);
			}
			return;
		}
		try {
			// A memory hit decodes on the calling thread and starts no task. Replacing the view's
			// drawable detaches any older task, so that task's result will not be shown.
			byte[] data = diskCache != null ? diskCache.getFromMemory(url) : null;
			if (data != null) {
				if (ImageView != null) {
					ImageView.setImageBitmap(decodeBitmap(data));
				}

				if (listener != null) {
					listener.loadOver(url, data);
				}
			} else {
				// False means this view already has a task for the same URL. The new listener gets
				// null now, and the existing task reports to its own listener.
				if (cancelPotentialLoad(url, ImageView)) {
					final LoadTask task = new LoadTask(ImageView, listener);
					// The drawable shows the placeholder and marks the view with its task, which
					// getTask later reads back.
					final TaskDrawable taskDrawable = new TaskDrawable(resources, defaultBitmap, task);
					if (ImageView != null) {
						ImageView.setImageDrawable(taskDrawable);
					}
					// 开启线程加载图片
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
				} else {
					if (listener != null) {
						listener.loadOver(url, null);
					}
				}
			}
		} catch (final OutOfMemoryError e) {
			if (listener != null) {
				listener.loadOver(url, null);
			}
		}
	}

	/**
	 * 图片加载任务
	 * 
	 */
	private class LoadTask extends AsyncTask<String, Void, ImageResult> {

		/**
		 * A weak reference, so a pending task does not keep a discarded view reachable.
		 */
		private final WeakReference<ImageView> imageViewRef;

		private LoadListener listener;

		/**
		 * Set only when doInBackground starts, so cancelPotentialLoad sees null for a queued task
		 * and cancels it.
		 */
		private String url;

		public LoadTask(ImageView ImageView, LoadListener listener) {
			imageViewRef = new WeakReference<ImageView>(ImageView);
			this.listener = listener;
		}

		@Override
		public ImageResult doInBackground(String... params) {
			url = params[0];
			final String data = String.valueOf(url);
			final ImageResult imageResult = new ImageResult();
			synchronized (getLock()) {
				// cancel(true) interrupts this wait; the swallowed InterruptedException returns to
				// the loop test, which then sees isCancelled. Other wake-ups just re-check
				// suspended.
				while (suspended && !isCancelled()) {
					try {
						getLock().wait();
					} catch (InterruptedException e) {
					}
				}
			}
			byte[] imageBytes = null;
			final DiskMemoryCache cache = getDiskCache();
			if (cache != null && !isCancelled() && !isPaused()) {
				imageBytes = cache.getFromDisk(data);
				// Source 1 is set whenever the disk is tried, even on a miss; a network fetch
				// below overwrites it with 0.
				imageResult.setSource(1);
			}
			if (imageBytes == null && !isCancelled() && !isPaused()) {
				imageBytes = downloadBytes(data);
				imageResult.setSource(0);
			}
			// Bytes read from disk are put again, which copies them into memory; the disk write is
			// skipped because the entry already exists.
			if (imageBytes != null && cache != null) {
				cache.put(data, imageBytes);
			}
			imageResult.setBytes(imageBytes);
			return imageResult;

		}

		@Override
		public void onCancelled(ImageResult value) {
			super.onCancelled(value);
			// Wakes tasks waiting while suspended so they re-check their state. The listener then
			// receives null, with url still null if the task never started.
			synchronized (getLock()) {
				getLock().notifyAll();
			}
			if (listener != null)
				listener.loadOver(url, null);
		}

		@Override
		public void onPostExecute(ImageResult value) {
			// A pause after loading still discards the result; the listener is told null.
			if (isCancelled() || isPaused()) {
				value = null;
			}
			final ImageView ImageView = getAttachedImageView();

			if (value != null && ImageView != null && value.getBytes() != null) {
				displayResult(ImageView, value);
			}

			// 传递加载完成回调
			if (listener != null)
				listener.loadOver(url, value != null ? value.getBytes() : null);
		}

		/**
		 * Only the task that the view's TaskDrawable points to may draw. A collected view, or one
		 * whose drawable has been replaced, yields null.
		 */
		private ImageView getAttachedImageView() {
			final ImageView ImageView = imageViewRef.get();
			final LoadTask loadTask = getTaskFromView(ImageView);

			if (this == loadTask) {
				return ImageView;
			}
			return null;
		}

	}

	/**
	 * 将图片加载成功结果显示在 imageView
	 * 
	 * @param imageView
	 * @param result
	 */
	private void displayResult(ImageView imageView, ImageResult result) {
		fadeInBitmap(imageView, result);
	}

	private Object getLock() {
		return lock;
	}

	private DiskMemoryCache getDiskCache() {
		return diskCache;
	}

	private boolean isPaused() {
		return paused;
	}

	/**
	 * Not synchronised and wakes no suspended task; running tasks see the new value at their next
	 * check.
	 */
	public void setPaused(boolean pause) {
		this.paused = pause;
	}

	/**
	 * Setting true affects only tasks not yet past their wait; setting false wakes every waiting
	 * task.
	 */
	public void setSuspended(boolean suspended) {
		synchronized (lock) {
			this.suspended = suspended;
			if (!suspended)
				lock.notifyAll();
		}
	}

	/**
	 * 根据提供的 url 地址和 ImageView 来进行判断，是否应该取消加载线程
	 * 
	 * @param url
	 *            ImageView 需要显示的图片的地址
	 * @param ImageView
	 * @return False 如果有相同 url 任务已经运行，则应该取消启动新线程，否则，应该取消遗留在ImageView上的任务
	 */
	private static boolean cancelPotentialLoad(String url, ImageView ImageView) {
		// A null view has no task, so loading proceeds. Example: the view is loading a.png and
		// b.png is requested, so the old task is cancelled and true is returned; requesting a.png
		// again returns false.
		final LoadTask loadTask = getTaskFromView(ImageView);
		if (loadTask != null) {
			final String oldUrl = loadTask.url;
			if ((oldUrl == null) || (!oldUrl.equals(url))) {
				loadTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	private static LoadTask getTaskFromView(ImageView ImageView) {
		return getTask(ImageView);
	}

	private void fadeInBitmap(final ImageView imageView, final ImageResult result) {
		// Network results fade in from transparent over 200 ms; disk results, or any result with
		// transitions off, are set directly. Both paths decode on the main thread.
		if (transitionEnabled && result.getSource() == 0) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(resources, decodeBitmap(result.getBytes())) });

			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageBitmap(decodeBitmap(result.getBytes()));
		}
	}

	private class TaskDrawable extends BitmapDrawable {

		/**
		 * Weak, so the drawable alone does not keep a finished task reachable.
		 */
		private final WeakReference<LoadTask> task;

		public TaskDrawable(Resources resources, Bitmap bitmap, LoadTask LoadTask) {
			super(resources, bitmap);
			task = new WeakReference<LoadTask>(LoadTask);
		}

		public LoadTask getTask() {
			return task.get();
		}

	}

	/**
	 * Any drawable other than a TaskDrawable means the view has no pending task.
	 */
	private static LoadTask getTask(ImageView ImageView) {
		if (ImageView != null) {
			final Drawable drawable = ImageView.getDrawable();
			if (drawable instanceof TaskDrawable) {
				final TaskDrawable taskDrawable = (TaskDrawable) drawable;
				return taskDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * 批量下载指定url的图片，加载完成的时候回调
	 * 
	 * @param callback
	 *            加载完成的回调，参数为是否有加载失败（true 表示有失败）以及 url 到 Bitmap 的映射（失败的为 null）
	 * @param urls
	 *            批量下载的url
	 */
	public void loadImages(final BitmapsCallback callback, String... urls) {
		// Completion is counted per finished load, so duplicate URLs share one map key; results
		// arrive on the task thread's callback path, not synchronized.
		final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();
		// Used only as counters through size(). failed marks any null result, and done counts
		// finished loads.
		final List<Boolean> failed = new ArrayList<Boolean>();
		final List<Boolean> done = new ArrayList<Boolean>();
		for (int i = 0; i < urls.length; i++) {
			// Memory hits call the listener before the loop moves on, so if every URL is cached
			// the callback fires inside this loop.
			loadImage(urls[i], new LoadListener() {
				@Override
				public void loadOver(String url, byte[] imageData) {
					if (imageData != null) {
						images.put(url, BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
					} else {
						failed.add(true);
						images.put(url, null);
					}
					done.add(true);
					// Fires when done reaches the URL count. Example: three URLs with one failure
					// gives onImagesLoaded(true, map) with one null value. With no URLs the loop
					// never runs and the callback is never invoked.
					if (done.size() == urls.length) {
						if (callback != null) {
							callback.onImagesLoaded(failed.size() > 0, images);
						}
					}
				}
			});
		}
	}

	/**
	 * Uses a 10 s connect timeout and a 20 s read timeout. Any exception, including the
	 * IOException that getInputStream throws for HTTP error statuses, yields null. The connection
	 * is always disconnected.
	 */
	public static byte[] downloadBytes(String url) {

		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		byte[] data = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setReadTimeout(20000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(10000);
			inputStream = urlConnection.getInputStream();
			data = readStream(inputStream);
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

		}
		return data;

	}

	/**
	 * Source 1 means the bytes came from disk; 0 means network or no attempt, and 0 is what
	 * triggers the fade-in.
	 */
	public static class ImageResult {

		private byte[] bytes = null;

		private int source = 0;

		public byte[] getBytes() {
			return bytes;
		}

		public void setBytes(byte[] bytes) {
			this.bytes = bytes;
		}

		public int getSource() {
			return source;
		}

		public void setSource(int source) {
			this.source = source;
		}
	}

}
