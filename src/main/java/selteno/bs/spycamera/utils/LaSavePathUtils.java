/*
 * Returns the app's external cache directory path as the save location.
 */
package selteno.bs.spycamera.utils;

import android.content.Context;

/**
 * 保存路径工具类
 */
public class LaSavePathUtils {
    public static String getSavePath(Context context){
           return context.getExternalCacheDir().toString();
    }
}
