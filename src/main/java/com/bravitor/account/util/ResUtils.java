/*
 * Turns resource names into ids by reflecting over the R class of a package name held in static
 * state. setPkgName should be called first, to set the package and keep an application context.
 * When that package's R class can't be loaded, the lookup retries with the context's package and
 * caches it. Each int lookup returns 0 on failure, and getStyleableIntArray returns null.
 */
package com.bravitor.account.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 获取资源id
 */
public class ResUtils {
    /**
     * The package whose R class is searched; set by setPkgName or cached by the fallback in
     * findElementIdByRClass.
     */
    private static String packageName;
    private static Context mContext;


    /**
     * @param type 类型，如Drawable，layout等
     * @param name 对应的用于搜索的id名
     * @return
     */
    private static int findElementIdByRClass(String type, String name) {
        Class desireClass = null;
        try {
            Class r = Class.forName(packageName + ".R");
            Class[] classes = r.getClasses();

            for (int i = 0; i < classes.length; ++i) {
                // E.g. "pkg.R$drawable" splits into ["pkg.R", "drawable"].
                String[] str = classes[i].getName().split("\\$");
                if (str[1].equals(type)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                return desireClass.getField(name).getInt(desireClass);
            }
        } catch (ClassNotFoundException e) {

            try {
                // Caches the context's package for later calls. If setPkgName was never called,
                // mContext is null, the name is "" (setPkgName still sets it later), and the method returns 0.
                packageName = PackageUtils.getPackageName(mContext);
                Class r = Class.forName(packageName + ".R");
                Class[] classes = r.getClasses();

                for (int i = 0; i < classes.length; ++i) {
                    String[] str = classes[i].getName().split("\\$");
                    if (str[1].equals(type)) {
                        desireClass = classes[i];
                        break;
                    }
                }
                if (desireClass != null) {
                    return desireClass.getField(name).getInt(desireClass);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return 0;
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int[] getStyleableIntArray(String name) {
        try {
            // No fallback here: with packageName unset or the class or field missing, the result
            // is null.
            Class r = Class.forName(packageName + ".R$styleable");
            Field[] fields = r.getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    public static int getStyleable(String name) {

        // Suited to int index fields; an int[] styleable field makes getInt throw
        // IllegalArgumentException, which yields 0, so arrays need getStyleableIntArray.
        return findElementIdByRClass("styleable", name);
    }

    public static String getPkgName() {
        return packageName;
    }

    /**
     * 得到drawable类型的id
     *
     * @param name 使用id的名字
     * @return
     */
    public static int getDrawable(String name) {
        return findElementIdByRClass("drawable", name);
    }

    /**
     * 得到layout类型的id
     *
     * @param name 使用id的名字
     * @return
     */
    public static int getLayout(String name) {
        return findElementIdByRClass("layout", name);
    }

    public static int getStyleables(String name) {
        return findElementIdByRClass("styleable", name);
    }

    /**
     * 获取< item>
     *
     * @param name 使用id的名字
     * @return
     */
    public static int getId(String name) {
        return findElementIdByRClass("id", name);
    }

    /**
     * 得到anim资源的id
     *
     * @param name 使用id的名字
     * @return
     */
    public static int getAnim(String name) {
        return findElementIdByRClass("anim", name);
    }

    /**
     * 得到style资源的id
     *
     * @param name
     * @return
     */
    public static int getStyle(String name) {
        return findElementIdByRClass("style", name);
    }

    /**
     * 得到string资源的id
     *
     * @param name
     * @return
     */
    public static int getString(String name) {
        return findElementIdByRClass("string", name);
    }

    /**
     * 得到color资源的id
     */
    public static int getColor(String name) {
        return findElementIdByRClass("color", name);
    }

    /**
     * 得到Mipmap资源的id
     */
    public static int getMipmap(String name) {
        return findElementIdByRClass("mipmap", name);
    }

    public static int getValue(String type, String name) {
        // type is the nested R class simple name, such as "dimen".
        return findElementIdByRClass(type, name);
    }

    public static void setPkgName(Context context, String pkgName) {
        // The context must be non-null; only its application context is kept, for the fallback
        // lookup.
        mContext = context.getApplicationContext();
        // Only the first non-empty package name sticks; later calls just refresh the application context.
        if (packageName == null || packageName.isEmpty()) {
            packageName = pkgName;
        }
    }
}
