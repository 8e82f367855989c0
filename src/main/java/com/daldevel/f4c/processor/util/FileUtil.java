/*
 * Resolves storage locations for the app. It prefers a per-app folder under external storage when
 * that is mounted, falls back to the internal cache directory, and creates the requested
 * subdirectory on demand. getStorageDir combines getExternalRootPath or getInternalCachePath with
 * a key and ensureDirExists. getRemovableStoragePath separately finds a removable volume through
 * reflection, and getFileName strips directories from a path.
 */
package com.daldevel.f4c.processor.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FileUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRemovableStoragePath(Context context) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // StorageManager.getVolumeList and StorageVolume.getPath and isRemovable are reached by
        // reflection. The first removable volume's path is returned, or null when none is
        // removable or a lookup fails.
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");

            Object result = getVolumeList.invoke(mStorageManager);
            int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Evaluated once when FileUtil is first loaded, so UiUtil.getPackageName() runs at that
     * moment.
     */
    public final static String appDirName = "Android/data/" + UiUtil.getPackageName();

    public static String getStorageDir(String key) {
        StringBuilder builder = new StringBuilder();
        if (isExternalStorageMounted()) {
            builder.append(FileUtil.getExternalRootPath());
        } else {
            builder.append(FileUtil.getInternalCachePath());
        }
        // Example: key "audio" with external storage mounted gives <external
        // root>/Android/data/<package>/audio/, ending in a separator. Null is returned if the
        // directory cannot be created.
        String path = builder.append(key).append(File.separator).toString();
        if (ensureDirExists(path)) {
            return path;
        } else {
            return null;
        }
    }

    public static String getExternalRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appDirName + File.separator;
    }

    public static String getInternalCachePath() {
        File cacheDir = UiUtil.getContext().getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return cacheDir.getAbsolutePath() + "/";
    }

    /**
     * 确保文件夹存在，不存在时创建出来
     */
    public static boolean ensureDirExists(String path) {
        File dir = new File(path);
        // A plain file already at the path makes mkdirs fail, so false is returned.
        if (!dir.exists() || !dir.isDirectory()) {
            return dir.mkdirs();
        } else return true;
    }

    public static String getFileName(String pathandname) {
        if (pathandname != null && pathandname.length() > 0) {
            int lastIndex = pathandname.lastIndexOf('/');
            // Strips through the last '/' only when something follows it: "a/b/c.png" gives
            // "c.png". "a/b/", a path without '/', null and "" come back unchanged.
            if (lastIndex > -1 && lastIndex < pathandname.length() - 1) {
                pathandname = pathandname.substring(lastIndex + 1);
            }
        }
        return pathandname;
    }
}
