/*
 * Picks storage directories, creates, writes, sizes and deletes files, reads assets, and checks
 * APK archives against installed packages, all through the application object from
 * BaseApplication.getInstance(). The path getters share one rule: use external storage when it is
 * mounted, writable and has at least 5 MB free, and otherwise fall back to the app's internal
 * cache or files directory. Those paths end in "/" except getCachePath. createFile and
 * saveBytesToFile join a directory and a name with no separator, so a directory from the
 * slash-ending getters can be passed straight in. The APK checks read archives with
 * getPackageArchiveInfo and match them by file name.
 */
package com.core.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.core.lib.base.BaseApplication;
import com.core.lib.share.platform.AppInstallChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 文件操作辅助类
 */
public class FileUtils {

    public static final long KB_SIZE = 1024;
    /**
     * 1,048,576 bytes; the 5 MB threshold in the path getters is 5,242,880 bytes.
     */
    public static final long MB_SIZE = 1024 * KB_SIZE;

    private final static String TAG = FileUtils.class.getSimpleName();
    private static final String APK_SUFFIX = ".apk";

    /**
     * 获取缓存路径
     *
     * @return 缓存文件存储路径
     */
    public static String getCachePath() {
        File cacheFile = null;
        // 检查是否有外置储存卡
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // This branch returns the external storage root itself, not an app directory, and the
        // returned path has no trailing "/".
        if (sdCardExist) {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                long size = getAvailableSize(sd);
                if (size >= 5 * MB_SIZE) { // 至少需要5MB空间
                    cacheFile = sd;
                } else {
                    cacheFile = BaseApplication.getInstance().getCacheDir();
                }
            } else {
                cacheFile = BaseApplication.getInstance().getCacheDir();
            }
        } else {
            cacheFile = BaseApplication.getInstance().getCacheDir();
        }
        // isEmpty judges a File by its toString, so this catches both null and a File with an
        // empty path.
        if (DataUtils.isEmpty(cacheFile)) {
            cacheFile = BaseApplication.getInstance().getCacheDir();
        }
        return cacheFile.getAbsolutePath();
    }

    /**
     * 获取目录可用空间大小
     *
     * @param file 目标目录
     * @return 可用空间大小
     */
    @SuppressWarnings({"deprecation", "UnusedDeclaration"})
    public static long getAvailableSize(File file) {
        // Available bytes = block size × available blocks, e.g. 4096 × 250,000 = 1,024,000,000.
        // blockSize is a long, so the product is computed in long and cannot wrap at the int limit.
        StatFs statfs = new StatFs(file.getPath());
        long blockSize = statfs.getBlockSize();
        long blockCount = statfs.getAvailableBlocks();
        return blockSize * blockCount;
    }

    /**
     * 获取目录可用空间大小
     *
     * @param filename 文件路径
     * @return 可用空间大小
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableSize(String filename) {
        return getAvailableSize(new File(filename));
    }

    /**
     * 获取外部缓存路径
     *
     * @return 缓存文件存储路径
     */
    @SuppressWarnings("deprecation")
    public static String getExternalCachePath() {
        File cacheFile = null;
        // 检查是否有外置储存卡
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                // Free space is measured on the app-specific external cache directory, while
                // writability is checked on the storage root.
                File file = BaseApplication.getInstance().getExternalCacheDir();
                long size = getAvailableSize(file);
                if (size >= 5 * MB_SIZE) { // 至少需要5MB空间
                    cacheFile = file;
                } else {
                    cacheFile = BaseApplication.getInstance().getCacheDir();
                }
            } else {
                cacheFile = BaseApplication.getInstance().getCacheDir();
            }
        } else {
            cacheFile = BaseApplication.getInstance().getCacheDir();
        }
        if (DataUtils.isEmpty(cacheFile)) {
            cacheFile = BaseApplication.getInstance().getCacheDir();
        }
        // Unlike getCachePath, a "/" is added so a file name can be appended directly.
        return cacheFile.getAbsolutePath().concat("/");
    }

    /**
     * 获取文件下载地址
     */
    public static String getDownloadPath() {

        File cacheFile = null;
        // 检查是否有外置储存卡
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                // Downloads fall back to the internal files directory, not the cache directory, so
                // the system's cache clearing does not remove them.
                File file = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                long size = getAvailableSize(file);
                if (size >= 5 * MB_SIZE) { // 至少需要5MB空间
                    cacheFile = file;
                } else {
                    cacheFile = BaseApplication.getInstance().getFilesDir();
                }
            } else {
                cacheFile = BaseApplication.getInstance().getFilesDir();
            }
        } else {
            cacheFile = BaseApplication.getInstance().getFilesDir();
        }
        if (DataUtils.isEmpty(cacheFile)) {
            cacheFile = BaseApplication.getInstance().getFilesDir();
        }

        return cacheFile.getAbsolutePath().concat("/");
    }

    /**
     * 获取文件存储地址
     */
    public static String getFilesPath(String type) {

        // A null or empty type gives the same result as getDownloadPath.
        if (DataUtils.isEmpty(type))
            return getDownloadPath();

        File cacheFile = null;
        // 检查是否有外置储存卡
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                // getExternalFilesDir(type) names a subdirectory, such as
                // Environment.DIRECTORY_PICTURES, inside the app's external files area.
                File file = BaseApplication.getInstance().getExternalFilesDir(type);
                long size = getAvailableSize(file);
                if (size >= 5 * MB_SIZE) { // 至少需要5MB空间
                    cacheFile = file;
                } else {
                    cacheFile = BaseApplication.getInstance().getFilesDir();
                }
            } else {
                cacheFile = BaseApplication.getInstance().getFilesDir();
            }
        } else {
            cacheFile = BaseApplication.getInstance().getFilesDir();
        }
        if (DataUtils.isEmpty(cacheFile)) {
            cacheFile = BaseApplication.getInstance().getFilesDir();
        }

        return cacheFile.getAbsolutePath().concat("/");
    }

    /**
     * 创建目录
     *
     * @param path 要创建的目录
     */
    public static void createDir(String path) {
        File destDir = new File(path);
        // mkdirs also creates missing parents; its result is not checked, so a failure passes
        // silently.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * @param data         字节数据
     * @param absolutePath 文件存储地址
     * @param name         文件名称加后缀
     * @Title: saveBytesToFile
     * @Description: 把字节数据存储成文件
     */
    public static File saveBytesToFile(byte[] data, String absolutePath, String name) {
        File saveFile = null;

        // createFile returns false when the file already exists, so an existing file is never
        // overwritten and the method returns null. A null data array also returns null.
        if (!DataUtils.isNull(data) && createFile(absolutePath, name)) {

            // absolutePath must end with a separator, the same assumption createFile makes.
            saveFile = new File(absolutePath + name);

            OutputStream os = null;
            try {
                os = new FileOutputStream(saveFile);
                os.write(data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "下载文件失败:" + e.getMessage());
                // The finally block still closes the stream before this null is returned.
                return null;
            } finally {
                if (DataUtils.isNotNull(os)) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return saveFile;
    }

    /**
     * 删除文件
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        boolean state = false;

        // Returns false for an empty path, a missing file or a failed delete; exceptions are
        // printed, not thrown.
        if (DataUtils.isNotEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    state = file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return state;
    }

    /**
     * @Title: clearDir
     * @Description: 清空目录下所有的文件
     */
    public static void clearDir(File dir) {

        // Works depth first: each subdirectory is emptied before it is deleted, and dir itself is
        // kept. For a plain file the recursive call finds no listing and does nothing, then the
        // file is deleted. Delete results are ignored.
        File[] files = dir.listFiles();

        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    clearDir(f);
                    try {
                        f.delete();
                    } catch (Exception e) {

                    }
                } else if (f.exists()) {
                    clearDir(f);

                    try {
                        f.delete();
                    } catch (Exception e) {

                    }
                }
            }
        }

    }

    /**
     * 根据存放路径、文件名创建文件
     *
     * @param strPath  存放路径
     * @param fileName 文件名
     * @return 创建成功:true 创建失败:false
     */
    public static boolean createFile(String strPath, String fileName) {
        // strPath and fileName are joined without a separator, so strPath must end with "/".
        // Returns true when the file was absent before this call and false when it already
        // existed or could not be created.
        File dirFile = new File(strPath);
        // If mkdirs fails, the code runs a garbage collection and tries mkdir once more, which
        // creates only the last level.
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                System.gc();
                new File(strPath).mkdir();
            }
        } else if (!dirFile.canWrite()) {
            // An existing directory that is not writable is deleted and recreated; File.delete
            // only succeeds on an empty directory.
            dirFile.delete();
            new File(strPath).mkdirs();
        }

        File file = new File(strPath + fileName);
        // Returns true only when the file did not exist and createNewFile did not throw. An
        // existing file gives false, and saveBytesToFile then writes nothing.
        if (!file.exists() && !file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取asset文件内容
     */
    public static String readAssetText(Context context, String filePath) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        // Lines are joined with no separator, so "a\nb" reads as "ab". On an IOException the text
        // read so far is returned, or "" if the asset could not be opened.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(filePath), "utf-8"))) {
            String next;
            while ((next = br.readLine()) != null) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static InputStream openAssetStream(String fileName) {
        InputStream stream;
        try {
            // Returns null if the asset cannot be opened; the caller owns the stream and must
            // close it.
            stream = BaseApplication.getInstance().getAssets().open(fileName);
        } catch (IOException e) {
            stream = null;
        }
        return stream;
    }

    public static Bitmap loadAssetBitmap(String fileName, Context context) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // decodeStream returns null for data it cannot decode, so a null result means either a
            // missing asset or an undecodable image.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (DataUtils.isNotNull(is)) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void clearDirFiles(File dir) {
        if (DataUtils.isNotNull(dir) && dir.exists() && dir.isDirectory()) {
            // Only the direct children are deleted. A non-empty subdirectory is left in place,
            // since File.delete does not remove non-empty directories.
            File[] files = dir.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * 迭代删除文件夹下的所有文件
     *
     * @param dirPath
     *            文件夹路径
     */
    public static boolean clearDirRecursive(String dirPath) {
        boolean flag = false;
        // The separator is added so a path given with or without a trailing slash names the same
        // directory.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // An existing empty directory returns true. No directory, this one included, is deleted;
        // only the files beneath it are.
        flag = true;
        File[] files = dirFile.listFiles();
        // 遍历删除文件夹下的所有文件(包括子目录中的文件)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // 删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                // 删除子目录中的文件
                flag = clearDirRecursive(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        return flag;
    }

    /**
     * 迭代删除 多级文件夹
     */
    public static void deleteRecursively(File dirOrFile) {
        // A path that does not exist is neither a file nor a directory, so nothing happens.
        if (dirOrFile.isFile()) {
            dirOrFile.delete();
            return;
        } else if (dirOrFile.isDirectory()) {
            // Children are deleted first, so the directory is empty when its own delete runs.
            File[] files = dirOrFile.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                dirOrFile.delete();
            } else {
                dirOrFile.delete();
            }
        }
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatSize(double size) {
        // Each branch divides by 1024 once more than the one before it and then tests: 1536 gives
        // 1.50KB and 5,368,709,120 gives 5.00GB. Values of 1024 TB or more stay in TB. The exact
        // double is rounded half up to two places.
        if (size < 1024) {
            return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP) + "Bytes";
        } else if ((size /= 1024) < 1024) {
            return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP) + "KB";
        } else if ((size /= 1024) < 1024) {
            return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP) + "MB";
        } else if ((size /= 1024) < 1024) {
            return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP) + "GB";
        } else {
            size /= 1024;
            return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP) + "TB";
        }
    }

    /**
     * 获取文件大小，单位为KB
     *
     * @param f
     * @return
     */
    public static double getFileSizeKb(File f) {
        double size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                // A directory's size is the sum of its files, found recursively; a missing path
                // gives 0.
                for (File child : children) {
                    size += getFileSizeKb(child);
                }
            } else {
                // Converts bytes to kilobytes as a double: 1536 bytes gives 1.5.
                size = f.length() / 1024d;
            }
        }

        return size;
    }

    /**
     * 指定文件夹下查找安装包
     */
    public static boolean[] checkInstalledPackages(String filePath, List<String> packageList) {
        boolean[] result = null;

        // An empty path returns null rather than an array.
        if (DataUtils.isNotEmpty(filePath))
            result = checkInstalledPackages(new File(filePath), packageList);

        return result;
    }

    /**
     * 指定文件夹下查找安装包
     */
    public static boolean[] checkInstalledPackages(File file, List<String> packageList) {

        boolean[] result = null;

        // Null is returned when the path is missing, is a regular file, or packageList is null.
        // Otherwise the array runs parallel to packageList.
        if (file.exists() && !file.isFile() && !DataUtils.isNull(packageList)) {
            String[] children = file.list();
            int childrenLen = children.length;
            int packageLen = packageList.size();

            result = new boolean[packageLen];

            for (int i = 0; i < packageLen; i++) {
                result[i] = false;
            }

            PackageManager pm = BaseApplication.getInstance().getPackageManager();

            String packageName;
            int index;
            PackageInfo packageInfo;
            for (int i = 0; i < childrenLen; i++) {
                // The name before the first dot is the package to match: "game.apk" gives "game",
                // and "com.example.apk" gives "com". Names with no dot are skipped.
                index = children[i].indexOf(".");
                if (-1 != index) {
                    packageName = children[i].substring(0, index);
                    if (children[i].endsWith(APK_SUFFIX) && packageList.contains(packageName)) {
                        // An entry counts only if the archive parses as a package.
                        packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath() + File.separator + children[i], PackageManager.GET_ACTIVITIES);
                        if (DataUtils.isNotNull(packageInfo)) {
                            // When packageList holds duplicate names, only the first matching slot
                            // is set.
                            result[packageList.indexOf(packageName)] = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 指定文件夹下查找安装包
     */
    public static boolean hasApkInDir(String filePath, String packageName) {
        boolean result = false;

        // An empty path returns false without reading the directory.
        if (DataUtils.isNotEmpty(filePath))
            result = hasApkForPackage(new File(filePath), packageName);

        return result;
    }

    /**
     * 指定文件夹下查找安装包
     */
    public static boolean hasApkForPackage(File file, String packageName) {

        boolean result = false;

        if (file.exists() && !file.isFile() && !DataUtils.isNull(packageName)) {
            String[] children = file.list();
            int childrenLen = children.length;

            PackageManager pm = BaseApplication.getInstance().getPackageManager();

            String filePackageName;
            PackageInfo packageInfo;
            for (int i = 0; i < childrenLen; i++) {
                if (children[i].indexOf(".") != -1) {
                    filePackageName = children[i].substring(0, children[i].indexOf("."));
                    // Uses the same first-dot naming rule as checkInstalledPackages; the loop
                    // stops at the first archive that parses.
                    if (children[i].endsWith(APK_SUFFIX) && packageName.equals(filePackageName)) {
                        packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath() + File.separator + children[i], PackageManager.GET_ACTIVITIES);
                        if (DataUtils.isNotNull(packageInfo)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 指定文件夹下是否有指定名字的apk
     */
    public static boolean hasApkNamed(File file, String filename) {

        boolean result = false;

        if (file.exists() && !file.isFile() && !DataUtils.isNull(filename)) {

            String[] children = file.list();
            int childrenLen = children.length;

            PackageManager pm = BaseApplication.getInstance().getPackageManager();

            PackageInfo packageInfo;
            for (int i = 0; i < childrenLen; i++) {
                // Matches the exact file name, extension included, e.g. "game.apk". The first
                // parsable match ends the loop.
                if (filename.equals(children[i])) {
                    packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath() + File.separator + children[i], PackageManager.GET_ACTIVITIES);
                    if (DataUtils.isNotNull(packageInfo)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 指定路径下是否已安装过该apk
     *
     * @param path        apk存放路劲
     * @param packageName 软件包名
     * @return 1:未下载 2:已下载未安装 3：已安装 4：已安装所下载的版本
     */
    public static int getInstallState(String path, String packageName) {

        int result = 0;

        // Code 3 wins whenever the package is installed, without looking at the file at path.
        if (DataUtils.isNotEmpty(packageName)
                && AppInstallChecker.isInstalled(BaseApplication.getInstance().getApplicationContext(), packageName)) {
            result = 3;
        } else if (DataUtils.isNull(path)) {
            result = 1;
        } else {
            File file = new File(path);
            // A missing path, a directory, or an archive that does not parse all give 1.
            if (!file.exists() || !file.isFile()) {
                result = 1;
            } else {
                PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager()
                        .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);

                // A parsable archive gives 4 if the package is installed now and 2 otherwise.
                if (DataUtils.isNotNull(packageInfo)) {
                    if (AppInstallChecker.isInstalled(BaseApplication.getInstance().getApplicationContext(), packageName))
                        result = 4;
                    else
                        result = 2;
                } else {
                    result = 1;
                }
            }
        }

        return result;
    }

    /**
     * 判断指定路径下的apk是否为本应用的安装包
     *
     * @param path 指定路径下apk
     * @return
     */
    public static boolean isSameAppApk(String path) {
        try {
            // Any exception, including one from a null path, gives false. Otherwise the archive's
            // package name must equal this app's package name.
            PackageInfo packInfo = BaseApplication.getInstance().getPackageManager()
                    .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (null == packInfo) {
                return false;
            } else {
                return packInfo.packageName.equals(BaseApplication.getInstance().getPackageName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static boolean fileExists(String path) {
        return !DataUtils.isNull(path) && new File(path).exists();
    }

    /**
     * 读取asset目录下文件。
     *
     * @return content
     */
    public static String readAssetAsString(String fileName) {
        StringBuilder contents = new StringBuilder();// 存放文件内容
        // "[]" is returned when the asset cannot be opened or reading fails, and any partial text
        // is discarded. Lines are joined with no separator.
        String result = "[]";
        // 读取assets下的txt文件时候,获取资源以流的形式返回
        try (InputStream fis = openAssetStream(fileName)) {

            // try-with-resources skips close for a null resource, so returning here with a null
            // stream does not throw.
            if (DataUtils.isNull(fis))
                return result;

            // 创建一个BufferReader来读取文件里面的内容，"utf-8"是指定了编码类型（防止是个中文，然后出现乱码）
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    fis, "UTF-8"));

            String line = null; // 用来保存每行读取的内容
            while (DataUtils.isNotNull(line = reader.readLine())) {
                contents.append(line); // 读取line
            }
            result = contents.toString();
        } catch (Exception e) { // 捕获异常
            return result;
        }
        return result;
    }

    /**
     * @Title: listFilePaths
     * @Description: 返回路径下所有文件的路径列表
     */
    public static List<String> listFilePaths(String path) {
        File file = new File(path);
        // listFiles returns null when path is not a directory, which gives an empty list. The
        // order is whatever listFiles returns.
        File[] fs = file.listFiles();
        List<String> list = new ArrayList<String>();
        for (int i = 0; fs != null && i < fs.length; i++) {
            // 把每一个路径获取到集合中
            list.add(fs[i].getPath());
        }
        return list;
    }
}
