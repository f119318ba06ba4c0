package com.garnedor.intellinectsschool.intellitestschool.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.io.File;

/**
 * Opens a downloaded attachment (kept in the app's download folder) with a viewer for its type.
 */
public class OpenFile {

    public static void showFile(String fileName, Context context) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name)
                + "/" + context.getString(R.string.download_dir) + "/" + fileName);
        if (!file.exists()) {
            Toast.makeText(context, "File not downloaded.Please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }
}
