package image.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import app.util.CacheManager;
import d.s.a.b.c_2;
import d.s.a.b.d_2;
import d.s.a.b.e_2;

/**
 * Displays avatar images, creating the shared image loader configuration on first use.
 */
public class AvatarLoader {

	private static AvatarLoader instance;

	private static c_2 defaultOptions;

	private static int defaultResId;

	/**
	 * Builds options with the default avatar for the loading, empty and failure cases, using
	 * RGB_565 bitmaps to halve memory per pixel.
	 */
	public AvatarLoader() {
		defaultOptions = new c_2.b_2().
				C(R.drawable.nim_avatar_default).
				A(R.drawable.nim_avatar_default).
				B(R.drawable.nim_avatar_default).
				v(true).
				x(true).
				t(Bitmap.Config.RGB_565).
				u();
		defaultResId = R.drawable.nim_avatar_default;
		initImageLoader();
	}

	public static AvatarLoader getInstance() {
		if (instance == null) {
			instance = new AvatarLoader();
		}
		return instance;
	}

	public void removeCache(String url) {
		// Removal is attempted only once the loader is initialized.
		if (d_2.h().j()) {
			d_2.h().c(url);
			d_2.h().b(url);
		}
	}

	public void displayAvatar(String url, ImageView imageView, int defaultResId) {
		displayAvatarWith(url, imageView, defaultResId, false, null);
	}

	public void displayAvatarWith(String url, ImageView imageView, int defaultResId, boolean clearCache, c_2 options) {
		initImageLoader();
		if (defaultResId > 0) {
			imageView.setImageResource(defaultResId);
		}
		if (clearCache) {
			removeCache(url);
			CacheManager.getInstance().clearAll(url);
		}
		if (options != null) {
			d_2.h().e(url, imageView, options);
		} else {
			// Options are rebuilt only when a new non-negative default differs from the cached
			// one; negative values reuse existing options, with the stored id set to 0.
			if ((defaultResId >= 0 && AvatarLoader.defaultResId != defaultResId) || (defaultOptions == null)) {
				AvatarLoader.defaultResId = (defaultResId < 0 ? 0 : defaultResId);
				defaultOptions = new c_2.b_2().
						C(AvatarLoader.defaultResId).
						A(AvatarLoader.defaultResId).
						B(AvatarLoader.defaultResId).
						v(true).
						x(true).
						t(Bitmap.Config.RGB_565).
						u();
			}
			d_2.h().e(url, imageView, defaultOptions);
		}
	}

	public void initImageLoader() {
		// Initialization runs only once; it uses a disk cache under ImageLoaderCache with a 50 MB
		// limit, and newest requests are loaded first (LIFO).
		if (!d_2.h().j()) {
			e_2 config = new e_2.b_2(DzhApplication.getInstance().getApplicationContext())
					.B(3).u()
					.x(new d.s.a.a.a.c.c_2())
					.A(QueueProcessingType.LIFO)
					.v(new d.s.a.a.a.b.b_2(BitmapLoader.getDiskCacheDir(DzhApplication.getInstance().getApplicationContext(), "ImageLoaderCache")))
					.w(200).y(50 * 1024 * 1024)
					.t();
			d_2.h().i(config);
		}
	}
}
