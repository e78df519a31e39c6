/*
 * Static helpers for an account module: they check user names and passwords by length and ASCII
 * letters and digits, convert dp to px, read screen size, size and place the current Activity
 * window, request an orientation per API level, and read meta-data, service and device info. The
 * three name and password checks are built on isLetterDigit and isDigit. The setDisplayPartams
 * overloads read screen size from ScreenUtils, change the window's current LayoutParams and write
 * them back. The only shared state is the static orientation value that setScreenOrientation
 * writes.
 */
package com.bravitor.account.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GlobalUtils {
    /**
     * Written by the two-argument setScreenOrientation, where 0 takes the landscape branch and any
     * other value takes the portrait branch.
     */
    private static int orientation = 0; //1-竖屏 0-横屏

    /***
     * 效验登录的用户名是否合法
     * <p/>
     * 规则：6～16个英文字符，可以包含字母和数字
     *
     * @return
     */
    public static boolean checkLoginUserName(String account) {
        // Null or empty input fails before length() is called, so null is safe here; e.g. "user01"
        // passes and "user_01" fails the letter-digit test.
        if (!TextUtils.isEmpty(account)) {
            int length = account.length();

            if (length >= 6 && length <= 16 && isLetterDigit(account)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same shape as checkLoginUserName but allows up to 35 characters, so "abc123" passes while a
     * 36-character value or one with a symbol such as "abc!23" fails.
     */
    public static boolean checkPasswd(String passwd) {
        if (!TextUtils.isEmpty(passwd)) {
            int length = passwd.length();

            if (length >= 6 && length <= 35 && isLetterDigit(passwd)) {
                return true;
            }
        }

        return false;
    }

    /***
     * 检测注册的账号是否合格
     * <p/>
     * 规则：6～16个英文字符，可以包含字母、数字但不能是纯数字
     * @param account
     * @return
     */
    public static boolean checkRegisterUserName(String account) {
        if (!TextUtils.isEmpty(account)) {
            int length = account.length();

            // The extra !isDigit rejects all-digit names: "123456" fails here yet passes
            // checkLoginUserName, while "abc123" passes both.
            if (length >= 6 && length <= 16 && isLetterDigit(account) && !isDigit(account)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检测是否由字母和数字组成
     *
     * @param str 需要检测的字符串
     * @return
     */
    public static boolean isLetterDigit(String str) {
        String regex = "^[a-z0-9A-Z]+$";
        // String.matches must cover the whole string and + needs at least one character, so ""
        // fails, as do non-ASCII letters such as accented or CJK characters.
        return str.matches(regex);
    }

    /**
     * 检测是否有数字组成
     *
     * @param str 需要检测的字符串
     * @return
     */
    public static boolean isDigit(String str) {
        String regex = "^[0-9]+$";
        return str.matches(regex);
    }

    /**
     * 获取meta-data标签的信息

     * @param pKey meta-data中键的获取的关键字
     * @return meta-data标签的值
     */
    public static int getIntMetaData(Context context, String pKey) {
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing or non-int key, while any exception, such as
            // null metaData when no meta-data is declared, ends at the fallback 1, so 0 and 1 come
            // from different cases.
            return appInfo.metaData.getInt(pKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static int dp2Px(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Rounds half away from zero before the int cast truncates: dp 3 at density 2.625 gives
        // 7.875 + 0.5 = 8.375, so 8; dp -3 gives -8.375, so -8.
        return (int) (dp * density + 0.5f * ((dp >= 0) ? 1 : -1));
    }

    public static String getLocalTime() {
        // Default locale and time zone; the result has two-digit month, day, hour and minute on a
        // 24-hour clock, with no year or seconds.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date curDate = new Date();
        String date = format.format(curDate);
        System.out.println(date);
        return date;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    static boolean isPassword(String password) {
        // Checks length only, 6 to 18, with any characters allowed, unlike checkPasswd.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 18;
    }

    public static String genSePassword() {
        // A fixed six-asterisk mask, whatever the real password's length.
        return new String(new char[]{'*', '*', '*', '*', '*', '*'});
    }


    /**
     * Width and height are set as fractions of the screen and applied to the window; the same
     * LayoutParams object is returned.
     */
    public static WindowManager.LayoutParams setDisplayPartams(Activity activity, double heightPercent, double widthPercent) {
        int sWidth = ScreenUtils.getScreenWidth(activity);
        int sHeight = ScreenUtils.getScreenHeight(activity);


        android.view.WindowManager.LayoutParams p = activity.getWindow().getAttributes();  //获取对话框当前的参数值

        // widthPercent scales the width and heightPercent the height, both as fractions of the full
        // screen: 0.8 on a 1080 px width gives 864 px.
        p.width = (int) (sWidth * widthPercent);
        p.height = (int) (sHeight * heightPercent);

        activity.getWindow().setAttributes(p);     //设置生效

        // setGravity replaces the gravity with CENTER_VERTICAL alone, so no horizontal gravity
        // flag is set.
        activity.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        return p;

    }

    public static void setDisplayPartams(Activity activity, double percent) {


        int sWidth = ScreenUtils.getScreenWidth(activity);
        int sHeight = ScreenUtils.getScreenHeight(activity);


        android.view.WindowManager.LayoutParams p = activity.getWindow().getAttributes();  //获取对话框当前的参数值

        p.width = (int) (sWidth * percent);
        // The height works out to about the screen width and ignores percent: on 1080x1920 with
        // percent 0.8, width is 864 and height is 1920 * (1080 / 1920) = 1080.
        p.height = (int) (sHeight * ((double) sWidth / sHeight));


        activity.getWindow().setAttributes(p);     //设置生效

        activity.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 设置屏幕自适应
     *
     * @param act
     */
    public static void setScreenOrientation( Activity act,int scOrientation) {
        orientation=scOrientation;
        // On SDK levels above N_MR1 neither branch runs, so no landscape request is made; the
        // portrait method has the same gap.
        if (scOrientation == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            setScreenOrientation(act);
        }
    }


    /**
     * Only the width is changed, to the full screen width; the height stays as the window already
     * had it.
     */
    public static void setDisplayPartams(Activity activity) {

        android.view.WindowManager.LayoutParams p = activity.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ScreenUtils.getScreenWidth(activity);

        activity.getWindow().setAttributes(p);     //设置生效

        activity.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * 设置屏幕自适应（竖屏）
     * @param act
     */
    public static void setScreenOrientation(Activity act) {
        //传感器横竖屏6、7
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // Sensor portrait lets the device switch between upright and upside-down portrait.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    public static String getOpenKey() {
        return AccountUtils.getOpenKey();
    }

    /**
     * Returns null unless exactly one service matches, e.g. two matching services give null; the
     * component is set on a copy, so the caller's intent is left unchanged.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // 根据 intent 信息，查询所有匹配的服务
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // 确保找到的服务只有一个，排除一个应用有多个可执行服务的情况
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        // 从找到的服务中获取 ComponentName，设置到 intent
        ResolveInfo info = resolveInfo.get(0);
        String packageName = info.serviceInfo.packageName;
        String className = info.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // 创建一个新的 intent，设置了 ComponentName 信息，是一个新的对象，需要把原来 intent 的信息复制到这个新对象中
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    public static String getDeviceIMEI(Context context) {
        String deviceId = "";
        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }

        return deviceId;
    }
}
