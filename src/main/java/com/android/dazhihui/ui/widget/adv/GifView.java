/*
 * Shows a still image or an animated GIF, loaded from bytes, a stream, a raw resource or a URL,
 * scaled to fill the view and cropped at the centre. setGifDecoderImage reads the header and
 * either decodes a plain bitmap at once or starts a GifDecoder that reports back through
 * onFrameDecoded. Depending on imageType, that callback starts a DecodeThread, which writes each
 * frame into frameBitmap and posts a redraw to frameHandler. The running flag and the gifDecoder
 * identity, shared by all threads, stop old playback. GifCallback hears of static images, failures
 * and the end of playback.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import app.ui.dialog.ad.GifDecoder;
import image.cache.BitmapLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class GifView extends View implements GifDecoder.DecodeListener {
	/**
	 * Set only in setGifDecoderImage; while it is non-null, setGifImageType is ignored and
	 * onMeasure sizes from its image dimensions.
	 */
	public GifDecoder gifDecoder = null;
	/**
	 * Written by the decode thread and read by onDraw on the UI thread; onDraw falls back to the
	 * decoder's first bitmap when it is null.
	 */
	public Bitmap frameBitmap = null;
	public Bitmap placeholderBitmap = null;// 图片加载完成前显示的占位图
	/**
	 * Cleared by recycleBitmaps or when nextFrame returns null, which ends every DecodeThread
	 * loop; setGifDecoderImage sets it again before a new decode.
	 */
	public boolean running = true;
	/**
	 * While true, DecodeThread checks again every 500 ms instead of taking frames.
	 */
	public boolean decodePaused = false;
	public Rect drawRect = new Rect();
	public GifImageType imageType = GifImageType.WAIT_FINISH;
	public DecodeThread decodeThread = null;
	public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	public boolean loopEnabled = true;
	public boolean isGif = false;
	public boolean recycleOnDetach = true;
	public GifCallback gifCallback;

	/**
	 * 消息传递
	 */
	public Handler frameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 100 comes only from DecodeThread, as a new frame of the same image, so a
			// repaint is enough. notifyRedraw sends what 0, since a new image may change size and
			// needs a new layout too.
			if (msg.what == 100) {
				invalidate();
			} else {
				requestLayout();
				invalidate();
			}
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置回调
	 */
	public void setGifCallBack(GifCallback gifCallback) {
		this.gifCallback = gifCallback;
	}

	/**
	 * 设置gif显示方式，必须在setImage前设置，否则无效 参看GifImageType
	 */
	public void setGifImageType(GifImageType type) {
		// Once a decoder exists its mode is fixed, so later calls change nothing.
		if (gifDecoder == null) {
			imageType = type;
		}
	}

	public void setImage(String url) {
		// Zero means no placeholder is decoded.
		loadImageFromUrl(url, 0);
		
	}

	public void setImageBitmap(Bitmap bitmap) {
		frameBitmap = bitmap;
		notifyRedraw();
	}

	public void setImage(byte[] data) {
		setGifDecoderImage(new ByteArrayInputStream(data));
	}
	
	
	public void setImage(InputStream is) {
		setGifDecoderImage(is);
	}

	public void setImage(int resId) {
		setGifDecoderImage(getResources().openRawResource(resId));
	}

	/**
	 * Computes a centre-crop rectangle from the full view size, so the bitmap keeps its aspect
	 * ratio and covers the view. Here width holds the bitmap's height once scaled to the view
	 * width. For a 200x100 view and 100x100 bitmap, width is 200, not below 100, so delta is 50
	 * and the rect runs from -50 to 150 vertically. For a 100x200 view, width is 100, below 200,
	 * so bW is 200 and the rect runs from -50 to 150 horizontally.
	 */
	private void setDrawImage(Bitmap bitmap) {
		int dWidth = getWidth();
		int dHeight = getHeight();
		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();

		int width = (dWidth * bHeight) / bWidth;
		if (width < dHeight) {
			int bW = (dHeight * bWidth) / bHeight;
			int delta = (bW - dWidth) / 2;
			drawRect.top = 0;
			drawRect.left = -delta;
			drawRect.bottom = dHeight;
			drawRect.right = bW - delta;
		} else {
			int delta = (width - dHeight) / 2;
			drawRect.top = -delta;
			drawRect.left = 0;
			drawRect.bottom = width - delta;
			drawRect.right = dWidth;
		}
	}

	private void setGifDecoderImage(InputStream is) {
		try {
			// isGifStream consumes six header bytes; reset rewinds so the decoder or BitmapFactory
			// sees the whole stream.
			isGif = isGifStream(is);
			is.reset();
			running = true;
			// Releasing the old decoder also makes any DecodeThread bound to it stop, because its
			// loop checks decoder identity.
			if (gifDecoder != null) {
				gifDecoder.release();
				gifDecoder = null;
			}
			frameBitmap = null;
			// Clearing this lets the SYNC_DECODER and COVER branches of onFrameDecoded start a
			// fresh thread.
			decodeThread = null;
			if (isGif) {
				gifDecoder = new GifDecoder(is, this);
				gifDecoder.start();
			} else {
				frameBitmap = BitmapFactory.decodeStream(is);
				closeQuietly(is);
				notifyRedraw();
				if (gifCallback != null) {
					// False tells the callback a static image is showing, not that playback ended.
					gifCallback.onPlayStateChanged(false);
				}
			}
		} catch (IOException ioex) {
			if (gifCallback != null) {
				gifCallback.onPlayStateChanged(true);
			}
		}
	}

	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void onFrameDecoded(boolean decodeSuccess, int frameIndex) {
		// Frame index 1 shows the first frame early. Index -1 leads to full playback, and only
		// when getFrameCount is above 1. WAIT_FINISH starts its thread without storing it in
		// decodeThread, unlike the other two modes.
		if (decodeSuccess) {
			if (gifDecoder != null) {
				switch (imageType) {
				case WAIT_FINISH:
					if (frameIndex == -1) {
						notifyRedraw();
						if (gifDecoder.getFrameCount() > 1) {
							new DecodeThread().start();
						}
					}
					break;
				case SYNC_DECODER:
					if (frameIndex == 1) {
						frameBitmap = gifDecoder.getFirstBitmap();
						notifyRedraw();
					} else if (frameIndex == -1) {
						notifyRedraw();
					} else {
						if (decodeThread == null) {
							decodeThread = new DecodeThread();
							decodeThread.start();
						}
					}
					break;
				case COVER:
					if (frameIndex == 1) {
						frameBitmap = gifDecoder.getFirstBitmap();
						notifyRedraw();
					} else if (frameIndex == -1) {
						if (gifDecoder.getFrameCount() > 1) {
							if (decodeThread == null) {
								decodeThread = new DecodeThread();
								decodeThread.start();
							}
						} else {
							notifyRedraw();
						}
					}
					break;
				}
			} else {
				if (gifCallback != null) {
					gifCallback.onPlayStateChanged(true);
				}
			}
		} else {
			if (gifCallback != null) {
				gifCallback.onPlayStateChanged(true);
			}
		}
	}

	public void recycleBitmaps() {
		running = false;
		if (gifDecoder != null) {
			gifDecoder.release();
			gifDecoder = null;
		}
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
		if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
			placeholderBitmap.recycle();
			placeholderBitmap = null;
		}
	}

	/**
	 * Only the first three characters decide; a stream shorter than six bytes still reads to the
	 * end, since -1 is cast to a char.
	 */
	public final boolean isGifStream(InputStream is) throws IOException {
		String header = "";
		for (int i = 0; i < 6; i++) {
			header += (char) is.read();
		}
		if (!header.startsWith("GIF")) {
			isGif = false;
			return false;
		}
		isGif = true;
		return true;
	}

	public final void notifyRedraw() {
		Handler handler = this.frameHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			this.frameHandler.sendMessage(msg);
		}
	}

	public static class GifFrame {
		public Bitmap bitmap;
		public int delay;
		public GifFrame next = null;

		public GifFrame(Bitmap bitmap, int delay) {
			this.bitmap = bitmap;
			this.delay = delay;
		}
	}

	/**
	 * gif显示另起线程
	 */
	public class DecodeThread extends Thread {
		@Override
		public void run() {
			GifDecoder decoder = GifView.this.gifDecoder;
			if (decoder == null) {
				return;
			}
			// The identity check ends this loop once setGifDecoderImage or recycleBitmaps replaces
			// the decoder.
			while (running && decoder == GifView.this.gifDecoder) {
				if (decodePaused) {
					SystemClock.sleep(500);
					continue;
				}
				GifFrame frame = decoder.nextFrame(loopEnabled);
				// No next frame, as when looping is disabled and the last frame is past, ends
				// playback and reports completion.
				if (frame == null) {
					running = false;
					if (gifCallback != null) {
						gifCallback.onPlayStateChanged(true);
					}
					break;
				}
				frameBitmap = frame.bitmap;
				long sp = frame.delay;
				if (frameHandler == null)
					break;
				Message msg = frameHandler.obtainMessage();
				msg.what = 100;
				frameHandler.sendMessage(msg);
				// The frame's delay is used as milliseconds before the next frame is fetched.
				SystemClock.sleep(sp);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (recycleOnDetach) {
			recycleBitmaps();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frameBitmap == null) {
			if (gifDecoder != null) {
				frameBitmap = gifDecoder.getFirstBitmap();
			}
		}
		// The placeholder is drawn without the padding translation used for real frames.
		if (frameBitmap == null) {
			if (placeholderBitmap != null) {
				setDrawImage(placeholderBitmap);
				canvas.drawBitmap(placeholderBitmap, null, this.drawRect,
						this.paint);
			}
			return;
		}
		final int saveCount = canvas.getSaveCount();
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		setDrawImage(frameBitmap);
		canvas.drawBitmap(frameBitmap, null, drawRect, paint);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vPaddingCount = getPaddingLeft() + getPaddingRight();
		int hPaddingCount = getPaddingTop() + getPaddingBottom();

		// Defaults of 1x1 apply when there is no decoder, frame or placeholder, so the ratio
		// divisions below never see zero.
		int imgW = 1;
		int imgH = 1;

		if (gifDecoder == null) {
			if (frameBitmap != null) {
				imgW = frameBitmap.getWidth();
				imgH = frameBitmap.getHeight();
			} else if (placeholderBitmap != null) {
				imgW = placeholderBitmap.getWidth();
				imgH = placeholderBitmap.getHeight();
			}
		} else {
			imgW = gifDecoder.imageWidth;
			imgH = gifDecoder.imageHeight;
		}

		// Despite its name, vPaddingCount holds left plus right padding, so it is added to the
		// width.
		int desiredWidth = vPaddingCount + imgW;
		int desiredHeight = hPaddingCount + imgH;

		desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
		desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int measuredWidth = 0;
		int measuredHeight = 0;

		if (widthSpecMode == MeasureSpec.EXACTLY) {
			if (heightSpecMode == MeasureSpec.EXACTLY) {
				measuredWidth = widthSpecSize;
				measuredHeight = heightSpecSize;
			} else if (heightSpecMode == MeasureSpec.AT_MOST) {
				// Exact width with bounded height keeps the image ratio: for a desired 100x50 and
				// an exact width of 300, height becomes 50*300/100 = 150, then is capped at the
				// height limit.
				if (desiredWidth != 0) {
					measuredHeight = desiredHeight * widthSpecSize
							/ desiredWidth;
				}
				measuredWidth = widthSpecSize;
				measuredHeight = measuredHeight > heightSpecSize ? heightSpecSize
						: measuredHeight;
			} else {
				if (desiredWidth != 0) {
					measuredHeight = desiredHeight * widthSpecSize
							/ desiredWidth;
				}
				measuredWidth = widthSpecSize;
			}
		} else if (widthSpecMode == MeasureSpec.AT_MOST) {
			if (heightSpecMode == MeasureSpec.EXACTLY) {
				if (desiredHeight != 0) {
					measuredWidth = desiredWidth * heightSpecSize
							/ desiredHeight;
				}
				measuredHeight = heightSpecSize;
				measuredWidth = measuredWidth > widthSpecSize ? widthSpecSize
						: measuredWidth;
			} else if (heightSpecMode == MeasureSpec.AT_MOST) {

				measuredWidth = desiredWidth > widthSpecSize ? widthSpecSize
						: desiredWidth;
				measuredHeight = desiredHeight > heightSpecSize ? heightSpecSize
						: desiredHeight;
			} else {
				measuredWidth = desiredWidth > widthSpecSize ? widthSpecSize
						: desiredWidth;
				measuredHeight = desiredHeight;
			}
		} else {
			if (heightSpecMode == MeasureSpec.EXACTLY) {
				if (desiredHeight != 0) {
					measuredWidth = desiredWidth * heightSpecSize
							/ desiredHeight;
				}
				measuredHeight = heightSpecSize;
			} else if (heightSpecMode == MeasureSpec.AT_MOST) {
				measuredHeight = desiredHeight > heightSpecSize ? heightSpecSize
						: desiredHeight;

				measuredWidth = desiredWidth;
			} else {
				measuredWidth = desiredWidth;
				measuredHeight = desiredHeight;
			}
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * The placeholder is decoded at once on the calling thread, so it can show while BitmapLoader
	 * fetches the URL; a null result from the loader leaves the view unchanged.
	 */
	public void loadImageFromUrl(final String url, int avatarImageId) {
		if (avatarImageId != 0) { // 先解码占位图
			Resources r = this.getResources();
			InputStream is = r.openRawResource(avatarImageId);
			placeholderBitmap = BitmapFactory.decodeStream(is);
			closeQuietly(is);
		}
		BitmapLoader.getInstance(getContext()).loadImage(url,
				new BitmapLoader.LoadListener() {

					@Override
					public void loadOver(String url, byte[] data) {
						if (data != null) {
							GifView.this.setImage(data);
						}
					}
				});
	}

	public static enum GifImageType {
		/**
		 * 等gif完全解码完毕后，再显示
		 */
		WAIT_FINISH(0),
		/**
		 * 边解码边显示
		 */
		SYNC_DECODER(1),
		/**
		 * 先显示第一帧，解码完成后再开始播放
		 */
		COVER(2);

		public final int nativeInt;

		private GifImageType(int ni) {
			this.nativeInt = ni;
		}
	}

	/**
	 * isComplete is true on decode failure or end of playback and false for a static image.
	 */
	public static interface GifCallback {
		/**
		 * 状态改变回调
		 * 
		 * @param isComplete
		 *            true 解码失败或播放结束， false 静态图片
		 */
		void onPlayStateChanged(boolean isComplete);
	}
}
