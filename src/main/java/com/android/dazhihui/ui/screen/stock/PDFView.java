/*
 * Downloads a PDF document and shows each of its pages as an image, stacked top to bottom.
 * setPdfUrl clears the current pages, then a new thread copies the HTTP response into a temporary
 * file in the cache directory and renders every page into a bitmap as wide as the screen. The
 * bitmaps are then posted to the main thread, which wraps each one in an ImageView and adds it. On
 * any exception the error is printed, and the pages rendered before it are still added.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a PDF document and shows its pages one below the other. */
public class PDFView extends LinearLayout {

    /**
     * One HTTP client shared by every PDFView instance.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Views may only be changed on the main thread, so the finished pages are handed over through
     * this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Loads the document at url (fetched on a background thread) and replaces the shown pages. */
    public void setPdfUrl(final String url) {
        // The old pages go at once, so a null or empty url leaves the view empty.
        removeAllViews();
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> pages = new ArrayList<>();
                File file = null;
                try {
                    // PdfRenderer needs a seekable file descriptor rather than a stream, so the
                    // body is first written to a file.
                    file = File.createTempFile("pdf", ".pdf", getContext().getCacheDir());
                    try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                         InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the copy.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    int width = getResources().getDisplayMetrics().widthPixels;
                    try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                         PdfRenderer renderer = new PdfRenderer(fd)) {
                        for (int i = 0; i < renderer.getPageCount(); i++) {
                            PdfRenderer.Page page = renderer.openPage(i);
                            // The height keeps the page's aspect ratio. For example, a 1080 px
                            // screen and a 612x792 page give 1080*792/612 = 1397 after integer
                            // division. Multiplying first keeps that precision.
                            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                            // A new bitmap is transparent, and pages without their own background
                            // would otherwise render with no white behind them.
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            // PdfRenderer allows only one open page at a time, so each page is
                            // closed before the next is opened.
                            page.close();
                            pages.add(bitmap);
                        }
                    }
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (file != null) {
                        file.delete();
                    }
                }
                // This is posted whether or not the download and rendering succeeded.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Bitmap bitmap : pages) {
                            ImageView image = new ImageView(getContext());
                            image.setAdjustViewBounds(true);
                            image.setImageBitmap(bitmap);
                            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        }
                    }
                });
            }
        }).start();
    }
}
