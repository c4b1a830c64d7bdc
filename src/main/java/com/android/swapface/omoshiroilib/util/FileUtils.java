package com.android.swapface.omoshiroilib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * Unpacks the zip asset at assetPath into destDir; returns whether it went.
     */
    public static boolean upZipFile(Context context, String assetPath, String destDir) {
        try {
            unzip(context.getAssets().open(assetPath), new File(destDir));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Extracts every entry of the zip into destDir and closes input. An entry whose name would
     * land outside destDir fails the whole zip.
     */
    public static void unzip(InputStream input, File destDir) throws IOException {
        String base = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(input)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Zip entry outside " + destDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    copy(zip, new FileOutputStream(file));
                }
            }
        }
    }

    /**
     * Writes all of input to output, then closes output.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        try (OutputStream out = output) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * Deletes file and all below it.
     */
    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * path on external storage, e.g. "/Omoshiroi/Videos/".
     */
    public static File getFileOnSDCard(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }
}
