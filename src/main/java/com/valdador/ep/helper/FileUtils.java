/*
 * Static file helpers built on java.io.File that create one directory level, test existence,
 * delete a file and save a bitmap as a JPEG. saveBitmap first calls moveFile with its own
 * destination path and writes the image only when that call returns true.
 */
package com.valdador.ep.helper;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static boolean createDirectory(String path) {
        File file = new File(path);
        // mkdir creates only the last path element, so a missing parent directory makes this
        // return false.
        return file.exists() || file.mkdir();
    }

    public static boolean exists2(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * When src exists, dest is created if absent, src is renamed onto it and a new empty file is
     * made at src. When src is absent, only the empty file at src is made. Either way the result
     * comes from that final createNewFile, and an IOException yields false.
     */
    public static boolean moveFile(String src, String dest) {
        boolean done = false;
        File from = new File(src);
        try {
            if (exists2(src)) {
                File to = new File(dest);
                if (!exists2(dest)) {
                    to.createNewFile();
                }
                from.renameTo(to);
                done = from.createNewFile();
            } else {
                done = from.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return done;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean saveBitmap(Bitmap source, String dest, String dir) {
        boolean done = false;
        if (moveFile(dest, dir)) {
            File photo = new File(dest);
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(photo));
                try {
                    // Quality 100 is the highest JPEG quality; the finally block closes the stream
                    // even when compress or flush throws.
                    source.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }

                // Reached only when no IOException was thrown while writing or closing.
                done = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return done;
    }

}
