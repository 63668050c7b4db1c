/*
 * Glide transformation that draws the source bitmap through a shader onto a pooled ARGB bitmap as
 * a rounded rectangle, then for TYPE_TOP_RIGHT paints the other three corners back to square.
 * equals, hashCode and updateDiskCacheKey all depend on radius and type, so instances with the
 * same values share Glide's memory and disk cache entries.
 */
package com.gy.mbaselibrary.glidetransform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide圆角变换，radius单位dp，type指定哪些角为圆角
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.gy.mbaselibrary.glidetransform.GlideRoundTransform";

    public enum TransType {
        TYPE_TOP_RIGHT//右上角
    }

    private final int radius;
    private final TransType type;

    public GlideRoundTransform(int radius, TransType type) {
        this.radius = radius;
        this.type = type;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Converts dp to px using the system density; for example, radius 8 at density 3 gives r =
        // 24 px.
        float r = Resources.getSystem().getDisplayMetrics().density * radius;
        // The result keeps the source's own size; outWidth and outHeight play no part in it.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is switched on so the cut corners stay transparent, even when the pool hands back
        // a bitmap that held other pixels.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a CLAMP shader, every shape drawn with this paint shows the source pixels at the
        // same coordinates instead of a flat colour.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
        if (type == TransType.TYPE_TOP_RIGHT) {
            //其余三个角补成直角
            canvas.drawRect(0, 0, width - r, r, paint);
            canvas.drawRect(0, height - r, width, height, paint);
            canvas.drawRect(0, r, r, height, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundTransform) {
            GlideRoundTransform other = (GlideRoundTransform) o;
            return radius == other.radius && type == other.type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so instances that are equal always
        // produce equal hashes.
        return (ID.hashCode() * 31 + radius) * 31 + type.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key bytes change whenever radius or type changes, so a transformation with different
        // settings never reads another one's disk cache entry.
        messageDigest.update((ID + radius + type.name()).getBytes(Charset.forName("UTF-8")));
    }
}
