package com.smart.iosdialer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * utility class for the contact photos: the camera's output file and reading a picture from an uri
 */

public abstract class BitmapUtil {

    /**
     * Creates an empty file in the pictures directory of the external storage (shared through the FileProvider, see xml/file_paths).
     */
    public static File createImageFile() throws IOException {
        File storageDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
            throw new IOException("Cannot create " + storageDir);
        }
        return File.createTempFile("contact_" + System.currentTimeMillis(), ".jpg", storageDir);
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode a picture from " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
