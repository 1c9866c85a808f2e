/*
 * Stand-in for the aFileChooser library's FileUtils: the intent that asks the system for any
 * openable file, and the File a Uri's path names. Only the members this project calls are here.
 */
package com.ipaulpro.afilechooser.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** The file at the uri's path, or null when there is no uri or it has no path. */
    public static File getFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        return new File(uri.getPath());
    }
}
