/*
 * Keeps the root directory under external storage used for app files. getFile resolves sub-paths
 * against the current root, which setRootDir can replace, and creates nothing on disk.
 */
package app.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    private static String rootDir = new File(Environment.getExternalStorageDirectory(), "examplecorp" + File.separator + "cbg").getAbsolutePath();

    public static String getRootDir() {
        return rootDir;
    }

    public static void setRootDir(String rootDir) {
        StoragePaths.rootDir = rootDir;
    }

    public static File getFile(String subPath) {
        return new File(rootDir, subPath);
    }
}
