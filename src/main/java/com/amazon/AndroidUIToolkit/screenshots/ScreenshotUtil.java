package com.amazon.AndroidUIToolkit.screenshots;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.amazon.AndroidUIToolkitContracts.logging.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes view screenshots as JPEG files named from the view's uri plus a timestamp.
 */
public class ScreenshotUtil {

    private static final String DIRECTORY = "/uit-screenshots";

    /**
     * Takes a screenshot of a view and write the resulting bitmap to the external cache
     * directory.
     *
     * @param context the current application context.
     * @param view the view to take a screenshot of.
     * @param uri the uri of the view we're taking a screenshot of.
     */
    public static void takeScreenshot(Context context, View view, Uri uri) {
        // The path is built before the bitmap is captured, so the timestamp is taken first.
        final String fileName = getDirectory(context) + "/" + getFilename(uri);

        view.setDrawingCacheEnabled(true);
        // The cached bitmap is copied because the drawing cache is dropped on the next line.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        OutputStream out = null;
        File file = new File(fileName);
        try {
            out = new FileOutputStream(file);
            // Quality is 90 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // Only rewrites the log text so the path reads like the shell path; the file path is
            // unchanged.
            String path = fileName.replace("/storage/emulated/0/", "/sdcard/");
            Logs.v(ScreenshotUtil.class, path + " screenshot written");
        } catch (IOException e) {
            // Write failures are logged and swallowed, so callers never see them.
            Log.e("AndroidUIToolkit", "", e);
        }
    }

    private static String getDirectory(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, which throws
        // here.
        String dir = context.getExternalCacheDir().toString();
        return dir;
    }

    private static String getFilename(Uri uri) {
        String uriString = uri.toString().replace("/", "_").replace(":", "");

        // Second resolution: two shots of the same uri within one second get the same name and the
        // later one overwrites.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date now = new Date();
        String dateString = formatter.format(now);

        String fileName = uriString + "+" + dateString + ".jpeg";
        Logs.v(ScreenshotUtil.class, "Chose filename " + fileName);
        return fileName;
    }
}
