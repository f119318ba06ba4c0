/*
 * Prepares picked files for upload. getPath turns a file or content Uri into a path the app can
 * read. For content Uris it uses the provider's data column when that path is readable, and
 * otherwise copies the stream into the cache folder. compressImage then writes a smaller JPEG copy
 * of an image into the same cache folder, scaled to the size limits in Constants.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a file path, and makes smaller copies of images before upload.
 */
public class FilePath {

    /**
     * The file path of a picked Uri: file Uris directly, content Uris through their data column or,
     * when the provider has none, through a copy in the cache folder. Null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        // Only file and content schemes are handled. Any other scheme, like a missing Uri, gives
        // null.
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) return null;
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // try-with-resources accepts a null cursor and closes a non-null one on every path,
        // including the early return.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The data column is used only when it names a file this app can read. Otherwise
                // the code falls through to copying the stream.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead())
                    return cursor.getString(data);
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) name = cursor.getString(display);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name == null) return null;
        // getName() strips any directory part from the display name, so the copy always lands
        // directly in the cache folder. A later file with the same name overwrites it.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * Writes a JPEG copy of the image scaled to fit Constants.IMAGE_WIDTH_TO_COMPARE x
     * IMAGE_HEIGHT_TO_COMPARE and returns its path; the original path when it can't be decoded.
     */
    public String compressImage(String filePath, Context context) {
        // The first decode reads only the width and height, without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        // Bounds of zero or less mean the file is not an image the decoder knows, so the caller
        // gets the original path back.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return filePath;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the image, shrunk by the next power of two, still meets
        // both limits. Example with limits 1000 x 1000 and a 4000 x 3000 image: 2000 x 1500
        // passes, giving 2; 1000 x 750 fails, so the sample size stays 2.
        while (bounds.outWidth / (options.inSampleSize * 2) >= Constants.IMAGE_WIDTH_TO_COMPARE
                && bounds.outHeight / (options.inSampleSize * 2) >= Constants.IMAGE_HEIGHT_TO_COMPARE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) return filePath;
        // The sampled bitmap is then shrunk exactly to fit both limits and never enlarged.
        // Continuing the example, 2000 x 1500 gives a scale of min(0.5, 0.667) = 0.5, so the
        // result is 1000 x 750.
        float scale = Math.min(1f, Math.min((float) Constants.IMAGE_WIDTH_TO_COMPARE / bitmap.getWidth(),
                (float) Constants.IMAGE_HEIGHT_TO_COMPARE / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // Only the last extension is replaced: "photo.png" becomes "photo.jpg", "a.tar.gz" becomes
        // "a.tar.jpg", and a name with no extension just gains ".jpg".
        String name = new File(filePath).getName().replaceFirst("\\.[^.]*$", "") + ".jpg";
        // The "compressed_" prefix keeps this file apart from a getPath copy of the same name in
        // the same cache folder.
        File out = new File(context.getCacheDir(), "compressed_" + name);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, Constants.IMAGE_COMPRESS_QUALITY, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        }
        return out.getAbsolutePath();
    }
}
