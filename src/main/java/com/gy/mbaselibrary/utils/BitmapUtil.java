/*
 * Shrinks a decoded image until its JPEG encoding fits a byte limit, and saves bitmaps as uniquely
 * named JPEG files in a directory on external storage. Both measuring and saving use the same
 * quality, so the size zoomSizeImage reaches matches what cacheImage writes.
 */
package com.gy.mbaselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片压缩与缓存
 */
public class BitmapUtil {
    //图片缓存目录（外部存储下）
    public static final String IDEA_IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath() + File.separator + "IdeaImageCache";
    //计算大小与保存时使用同一JPEG质量
    private static final int QUALITY = 90;

    static {
        // Runs once when the class loads; the result of mkdirs is ignored, and cacheImage tries
        // again before every save.
        new File(IDEA_IMAGE_CACHE).mkdirs();
    }

    //按比例缩小图片，直到JPEG大小不超过maxSize字节
    public static Bitmap zoomSizeImage(double maxSize, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A missing or undecodable file gives null.
        if (bitmap == null) {
            return null;
        }
        int size = jpegSize(bitmap);
        // The loop ends once the JPEG fits, or when either side has shrunk to 1 px, even if the
        // size is still too large.
        while (size > maxSize && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            // The area scales with the square of the side, so the sides are cut by
            // sqrt(maxSize/size). For example, 400000 bytes against 100000 halves each side, while
            // 105000 against 100000 is capped at 0.9, so every pass shrinks the image by at least
            // 10%.
            double scale = Math.min(Math.sqrt(maxSize / size), 0.9);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object when the size is unchanged, and
            // recycling it then would destroy the bitmap that is about to be returned.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
            size = jpegSize(bitmap);
        }
        return bitmap;
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.size();
    }

    //以JPEG保存到缓存目录，返回文件路径，失败返回null
    public static String cacheImage(Bitmap bitmap) {
        File dir = new File(IDEA_IMAGE_CACHE);
        dir.mkdirs();
        // A random UUID name means a save never overwrites an earlier file.
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
