/*
 * Finds resource ids at run time by name and type through Resources.getIdentifier in the app's own
 * package.
 */
package com.zalrilin.qile.util;

import android.content.Context;

/**
 * 按名称获取资源
 */
public class GetResource {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and getResourceString
     * then fails inside getString.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getResourceString(Context context, String name) {
        return context.getResources().getString(getId(context, name, "string"));
    }

    public static int getResourceID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getResourceLayoutID(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceStyleID(Context context, String name) {
        return getId(context, name, "style");
    }
}
