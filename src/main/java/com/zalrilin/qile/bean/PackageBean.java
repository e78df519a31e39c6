/*
 * Caches the app's version code in one instance per process, created on the first request.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageBean {
	private static PackageBean packageBean;

	/**
	 * 应用包的版本号，读取失败时为0
	 */
	public int versionCode;

	public static PackageBean getInstance(Context context) {
		if (packageBean == null) {
			// The second null check inside the lock stops two threads from both creating an
			// instance. The context passed first is the one used, and later contexts are ignored.
			synchronized (PackageBean.class) {
				if (packageBean == null) {
					packageBean = new PackageBean(context);
				}
			}
		}
		return packageBean;
	}

	private PackageBean(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// Read once when the instance is built; it stays 0 if the package lookup failed.
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
