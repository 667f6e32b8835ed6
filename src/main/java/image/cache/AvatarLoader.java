/*
 * Shows avatar images in ImageViews through the Universal Image Loader singleton, which is
 * configured on first use with an LRU disk cache under the app cache directory. One shared set of
 * display options supplies the placeholder. It is rebuilt whenever a caller passes a non-negative
 * resource id that differs from the stored one, so the most recent id becomes the default for
 * later calls that pass no options. Callers can force a reload: the URL is removed from the
 * library's memory and disk caches and from CacheManager before the image is displayed.
 */
package image.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import app.util.CacheManager;
import java.io.File;
import java.io.IOException;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class AvatarLoader {

	/**
	 * Created lazily by getInstance. The constructor is public, but the options and resource id
	 * below are static, so every object shares them.
	 */
	private static AvatarLoader instance;

	/**
	 * Static and reset by every constructor call, so building a new AvatarLoader discards options
	 * that an earlier displayAvatarWith call rebuilt.
	 */
	private static DisplayImageOptions defaultOptions;

	private static int defaultResId;

	public AvatarLoader() {
		defaultOptions = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.nim_avatar_default).
				showImageForEmptyUri(R.drawable.nim_avatar_default).
				showImageOnFail(R.drawable.nim_avatar_default).
				cacheInMemory(true).
				cacheOnDisk(true).
				bitmapConfig(Bitmap.Config.RGB_565).
				build();
		defaultResId = R.drawable.nim_avatar_default;
		// Only the first call anywhere configures the library; later calls find it already
		// initialised and return.
		initImageLoader();
	}

	public static AvatarLoader getInstance() {
		if (instance == null) {
			instance = new AvatarLoader();
		}
		return instance;
	}

	/**
	 * Does nothing before the library is initialised, because its memory and disk caches do not
	 * exist yet.
	 */
	public void removeCache(String url) {
		if (ImageLoader.getInstance().isInited()) {
			MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
		}
	}

	public void displayAvatar(String url, ImageView imageView, int defaultResId) {
		displayAvatarWith(url, imageView, defaultResId, false, null);
	}

	public void displayAvatarWith(String url, ImageView imageView, int defaultResId, boolean clearCache, DisplayImageOptions options) {
		initImageLoader();
		// An id of 0 or below leaves the view's current image; the library's loading placeholder
		// from the options applies instead.
		if (defaultResId > 0) {
			imageView.setImageResource(defaultResId);
		}
		if (clearCache) {
			removeCache(url);
			CacheManager.getInstance().clearAll(url);
		}
		if (options != null) {
			ImageLoader.getInstance().displayImage(url, imageView, options);
		} else {
			// Rebuilds when the caller gives a non-negative id different from the stored one, or
			// no options exist yet. Example: stored id is nim_avatar_default and the caller passes
			// 0, so the options are rebuilt with placeholder 0. A caller passing -1 keeps the
			// existing options.
			if ((defaultResId >= 0 && AvatarLoader.defaultResId != defaultResId) || (defaultOptions == null)) {
				// A negative id reaches here only when defaultOptions is null, and is then clamped
				// to 0.
				AvatarLoader.defaultResId = (defaultResId < 0 ? 0 : defaultResId);
				defaultOptions = new DisplayImageOptions.Builder().
						showImageOnLoading(AvatarLoader.defaultResId).
						showImageForEmptyUri(AvatarLoader.defaultResId).
						showImageOnFail(AvatarLoader.defaultResId).
						cacheInMemory(true).
						cacheOnDisk(true).
						bitmapConfig(Bitmap.Config.RGB_565).
						build();
			}
			ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
		}
	}

	/**
	 * LIFO processing loads the most recently requested images first, and
	 * denyCacheImageMultipleSizesInMemory keeps one decoded size per URL in memory. The disk cache
	 * is built explicitly with the same 200-file and 50 MB limits.
	 */
	public void initImageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(DzhApplication.getInstance().getApplicationContext())
					.threadPriority(3).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.diskCache(createDiskCache(BitmapLoader.getDiskCacheDir(DzhApplication.getInstance().getApplicationContext(), "ImageLoaderCache")))
					.diskCacheFileCount(200).diskCacheSize(50 * 1024 * 1024)
					.build();
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * The null second argument means no reserve directory. If opening the LRU journal throws
	 * IOException, the same directory is used as an unlimited cache instead.
	 */
	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 200);
		} catch (IOException e) {
			return new UnlimitedDiskCache(cacheDir);
		}
	}
}
