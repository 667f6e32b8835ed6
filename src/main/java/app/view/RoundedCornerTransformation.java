/*
 * Glide bitmap transformation that center-crops the source to the output's aspect ratio and paints
 * it with rounded corners. transform finds the largest crop of that ratio, takes a bitmap from the
 * pool or allocates one, draws the source through a shader shifted to the crop's center, and then
 * over-paints the corners whose flags are set so those corners come out square.
 */
package app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornerTransformation implements Transformation<Bitmap> {

    public BitmapPool bitmapPool;
    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;
    public float radius;

    public RoundedCornerTransformation(Context context, float radius) {
        this.bitmapPool = Glide.d(context).g();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int cropWidth;
        int cropHeight;
        // Wider than tall: keep the source width and derive height at the output ratio, e.g. a
        // 200x100 output on a 400x300 source gives a 400x200 crop.
        if (outWidth > outHeight) {
            cropHeight = (int) (outHeight / (float) outWidth * source.getWidth());
            // If that height exceeds the source, use the full height and derive width, e.g.
            // 200x100 on 300x100: 150 > 100, so the crop is 200x100.
            if (cropHeight > source.getHeight()) {
                cropHeight = source.getHeight();
                cropWidth = (int) (cropHeight * (outWidth / (float) outHeight));
            } else {
                cropWidth = source.getWidth();
            }
        } else if (outWidth < outHeight) {
            // Taller than wide mirrors the case above with width and height swapped.
            cropWidth = (int) (outWidth / (float) outHeight * source.getHeight());
            if (cropWidth > source.getWidth()) {
                cropWidth = source.getWidth();
                cropHeight = (int) (cropWidth * (outHeight / (float) outWidth));
            } else {
                cropHeight = source.getHeight();
            }
        } else {
            // Square output uses the source's shorter side for both sides.
            cropWidth = cropHeight = Math.min(source.getWidth(), source.getHeight());
        }

        // Scales the radius from output pixels to crop pixels, e.g. 10 becomes 20 with a crop twice
        // the output. The field keeps the output-pixel radius for the next call.
        float radius = this.radius * (cropHeight / (float) outHeight);

        Bitmap result = bitmapPool.d(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centers the crop: 400x300 cropped to 400x200 gives dy 50, so source rows 50 to 249 fill
        // the result.
        int dx = (source.getWidth() - cropWidth) / 2;
        int dy = (source.getHeight() - cropHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // A set flag paints a radius-sized square over that corner with the same shader, filling
        // the rounded-off area back in.
        if (roundTopLeft)
            canvas.drawRect(0, 0, radius, radius, paint);
        if (roundTopRight)
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        if (roundBottomLeft)
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        if (roundBottomRight)
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);

        // Wrapped with the pool so Glide can hand the bitmap back to it once released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    /**
     * true leaves that corner square and false leaves it rounded; transform reads the flags at
     * draw time.
     */
    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        roundTopLeft = topLeft;
        roundTopRight = topRight;
        roundBottomLeft = bottomLeft;
        roundBottomRight = bottomRight;
    }
}
