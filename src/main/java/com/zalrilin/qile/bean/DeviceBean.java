/*
 * Wraps a context and forwards each getter to DeviceUtils, reading the value again on every call
 * instead of caching it.
 */
package com.zalrilin.qile.bean;

import android.content.Context;

import com.bravitor.account.util.DeviceUtils;

/**
 * 手机设备信息
 */
public class DeviceBean {
	private Context mContext;

	public DeviceBean(Context context) {
		this.mContext = context;
	}

	/**
	 * 设备ID（AndroidId）
	 */
	public String getDevice_id() {
		return DeviceUtils.getAndroidId(mContext);
	}

	/**
	 * 手机型号
	 */
	public String getPhone_model() {
		return DeviceUtils.getModel();
	}

	/**
	 * 手机系统版本
	 */
	public String getDevice_version() {
		return DeviceUtils.getOSVersion();
	}

	/**
	 * 手机mac地址
	 */
	public String getMac() {
		return DeviceUtils.getMacAddress(mContext);
	}
}
