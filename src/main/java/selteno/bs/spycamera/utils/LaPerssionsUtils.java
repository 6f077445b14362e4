/*
 * Checks a list of runtime permissions one at a time, using static state shared across calls.
 * checkAllPermissions resets the index, the refused list and the callback, then walks forward past
 * granted entries and requests the first missing one on its own with REQUEST_CODE. The activity
 * must pass its permission result to requestAllPermissions, which records a refusal or moves past
 * a grant and resumes the walk. When the index reaches the end, the callback gets that index and
 * the refused names.
 */
package selteno.bs.spycamera.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具类
 */
public class LaPerssionsUtils {
    public final static int REQUEST_CODE = 0;
    private static OnPerssionsCallBack mOnPerssionsCallBack;
    private static String[] mPermissions;
    /**
     * Position of the entry being checked or requested; after a full pass it equals
     * mPermissions.length and is the count passed to the callback.
     */
    private static int perssionsIndex = 0;
    /**
     * Refused permissions for the current pass; it is cleared by each checkAllPermissions call and
     * this same list object is handed to the callback.
     */
    private static List<String> mUnPermissions = new ArrayList<>();

    /**
     * 检测某个权限
     *
     * @param context   上下文
     * @param perssions 权限
     * @return 是否已授权
     */
    public static Boolean checkPermission(Activity context, String perssions) {
        if (ActivityCompat.checkSelfPermission(context, perssions) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 请求权限
     * @param context
     * @param perssions
     */
    public static void requestPermissions(Activity context, String[] perssions) {
        ActivityCompat.requestPermissions(context, perssions, REQUEST_CODE);
    }

    /**
     * 检测支持所有权限
     *
     * @param context  上下文
     * @param perssionsList  权限数组
     * @param onPerssionsCallBack 回调
     */
    public static void checkAllPermissions(Activity context, String[] perssionsList, OnPerssionsCallBack onPerssionsCallBack) {
        mPermissions = perssionsList;
        mUnPermissions.clear();
        perssionsIndex = 0;
        mOnPerssionsCallBack = onPerssionsCallBack;
        // Below API 23 permissions are granted at install, so the callback fires at once with the
        // full length and an empty refused list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkNextPermission(context, onPerssionsCallBack);
        } else {
            // 当前版本小于23，默认有权限
            onPerssionsCallBack.callback(perssionsList.length, mUnPermissions);
        }
    }

    /**
     * 从当前位置继续检测
     * @param context
     * @param onPerssionsCallBack
     */
    private static void checkNextPermission(Activity context, OnPerssionsCallBack onPerssionsCallBack) {
        if (mPermissions == null || perssionsIndex >= mPermissions.length) {
            // 全部检测完毕或者请求为空
            if (onPerssionsCallBack != null) {
                onPerssionsCallBack.callback(perssionsIndex, mUnPermissions);
            }
        } else {
            // 检测单个权限
            recheckPermission(context, onPerssionsCallBack);
        }
    }

    /**
     * 逐个检测权限
     * @param context
     * @param onPerssionsCallBack
     */
    private static void recheckPermission(Activity context, OnPerssionsCallBack onPerssionsCallBack) {
        // Granted entries are skipped by recursion, one frame per consecutive granted permission;
        // the first ungranted one is requested alone so each result maps to one index.
        if (checkPermission(context, mPermissions[perssionsIndex])) {
            // 当前权限通过，寻找下一个权限
            perssionsIndex++;
            if (perssionsIndex >= mPermissions.length) {
                // 全部检测完毕，回调
                if (onPerssionsCallBack != null) {
                    onPerssionsCallBack.callback(perssionsIndex, mUnPermissions);
                }
            } else {
                if (checkPermission(context, mPermissions[perssionsIndex])) {
                    recheckPermission(context, onPerssionsCallBack);
                } else {
                    requestPermissions(context, new String[]{mPermissions[perssionsIndex]});
                }
            }
        } else {
            // 权限不通过，主动请求权限
            requestPermissions(context, new String[]{mPermissions[perssionsIndex]});
        }
    }

    /**
     * 接受授权结果
     * @param context
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void requestAllPermissions(Activity context,int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first result is read because each request carries a single permission;
                // an empty result array is treated as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限不为空，并且权限通过
                    if (permissions != null && permissions.length > 0 && mPermissions[perssionsIndex].equals(permissions[0])) {
                        // 当前权限已同意，继续检测下一个
                        perssionsIndex++;
                        checkNextPermission(context, mOnPerssionsCallBack);
                    }
                } else {
                    // 申请权限返回被拒绝
                    perssionsIndex++;
                    // Example: for {CAMERA, STORAGE} with STORAGE refused, the index goes from 1
                    // to 2, STORAGE is recorded, and the callback receives (2, [STORAGE]).
                    mUnPermissions.add(mPermissions[perssionsIndex - 1]);
                    checkNextPermission(context, mOnPerssionsCallBack);
                }
                break;
            default:
                break;
        }
    }

    public interface OnPerssionsCallBack {
        void callback(int index, List<String> mUnPermissions);
    }
}
