package com.alreza.app;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件目录。init 之前所有目录都为 null；init 可以重复调用，目录不存在时创建。
 */
public class AppPaths {

    /**
     * The app's own external files dir, or its internal files dir when there is no external storage.
     */
    public static String rootDir;

    /**
     * Glide's disk cache; the settings screen measures and clears it.
     */
    public static String cacheDir;

    /**
     * Downloaded update packages.
     */
    public static String apkDir;

    public static String downloadDir;

    /**
     * Screen recordings of the games.
     */
    public static String videoDir;

    /**
     * Cover images of the recordings.
     */
    public static String imageDir;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        rootDir = root.getAbsolutePath();
        cacheDir = makeDir(root, "cache");
        apkDir = makeDir(root, "apk");
        downloadDir = apkDir;
        videoDir = makeDir(root, "video");
        imageDir = makeDir(root, "image");
    }

    private static String makeDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
