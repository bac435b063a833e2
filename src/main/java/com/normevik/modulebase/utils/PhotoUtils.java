/*
 * Builds the intent for the system crop screen and copies an image from a Uri into a file.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoUtils {

    /** The system crop screen: a square of size px from src, written to out. */
    public static Intent startPhotoZoom(Uri src, Uri out, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        // Grants the crop app read access to src and write access to out for this request.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data false, the crop app writes the result to out instead of returning the
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        return intent;
    }

    public static Intent startPhotoZoom(Uri src, String outPath, int size) {
        return startPhotoZoom(src, Uri.fromFile(new File(outPath)), size);
    }

    /** Copies the image behind uri to path; returns path, or null when it cannot be read. */
    public static String CopyImageToCatch(Context context, Uri uri, String path) {
        // try-with-resources closes both streams on every path. Any exception, including a stream
        // that cannot be opened, makes the method return null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (Exception e) {
            return null;
        }
    }
}
