/*
 * Decodes images from files at reduced size, shrinks their JPEG encoding toward a byte limit,
 * turns bitmaps into JPEG streams and saves them under StoragePaths. decodeFileLimited reads the
 * image bounds first to choose a sample size and then decodes. It hands the result to
 * compressToLimit, which re-encodes at falling JPEG quality and decodes the final bytes back into
 * a new Bitmap.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap decodeFileLimited(String path, float maxW, float maxH, long maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels.
        // inJustDecodeBounds must be reset before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int heightRatio;
        // The longer side is compared against its own limit. A 4000x3000 image with maxW 1000
        // gives (int)(4000/1000) = 4, while a square image or one within its limit keeps 1.
        if (maxH > 0 && maxW > 0) {
            if (w > h && w > maxW) {
                heightRatio = (int) (w / maxW);
            } else if (w < h && h > maxH) {
                heightRatio = (int) (options.outHeight / maxH);
            } else {
                heightRatio = 1;
            }
            // The int cast truncates, so a side only slightly over the limit, such as 1500 against
            // 1000, still gets sample size 1.
            if (heightRatio > 0) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = 1;
            }
        } else {
            options.inSampleSize = 1;
        }
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        // A failed decode, such as a missing or unreadable file, returns null without compressing.
        return bmp == null ? null : compressToLimit(bmp, maxBytes);
    }

    public static Bitmap compressToLimit(Bitmap bmp, long maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = null;
        // With maxBytes of 0 or less, the quality-100 bytes are decoded unchanged. Otherwise each
        // pass re-encodes at the current quality and then lowers it by 10, so the passes run at
        // 100, 90 and down to 0. After the pass at 0, quality becomes -10 and the loop stops with
        // the quality-0 bytes in baos, even if they are still over maxBytes.
        if (maxBytes > 0) {
            bytes = baos.toByteArray();
            while (bytes.length > maxBytes) {
                baos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
                // JPEG quality cannot go below 0
                if (quality < 0) {
                    break;
                }
                bytes = baos.toByteArray();
            }
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // Returns a freshly decoded Bitmap built from the JPEG bytes. The input bmp is not
        // recycled.
        return BitmapFactory.decodeStream(bais, null, null);
    }

    public static InputStream toJpegStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Writes a quality-100 JPEG to path under the storage root, registers it with MediaStore, then
     * broadcasts a media scan of the file. Returns false if either the write or the insert throws.
     * No parent directory is created here.
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap, String path) {
        File file = StoragePaths.getFile(path);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), path, null);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return true;
    }
}
