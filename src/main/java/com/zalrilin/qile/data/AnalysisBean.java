/*
 * Holds the fields of one statistics upload. Most getters refresh their field on every call from
 * the device info object, the SDK text config singleton or the package info singleton. The type,
 * last version and message are instead set by the caller before they are read. The constructor
 * stores its context in a static field shared by all instances, and getOriginal_version reads that
 * field, so the context of the most recently constructed instance is the one used.
 */
package com.zalrilin.qile.data;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.SDKTxtBean;

/**
 * 上传到服务器的统计数据实体
 */
public class AnalysisBean {
	private String channel_key;// 渠道标识
	private int type_id;// 上传类型
	private String phone;// 手机型号
	private String system_version;// 手机系统版本
	private String device_id;// 设备ID
	private String mac;// 手机mac地址
	private String original_version;// 初始版本号
	private String last_version;// 最后版本号
	private String message;// 上传数据的消息
	public DeviceBean deviceBean;
	/**
	 * Static, so each construction overwrites it and every instance reads the context passed to
	 * the latest constructor.
	 */
	public static Context mContext;
	
	/**
	 * 手机激活
	 */
	public static final int activation = 1;
	
	/**
	 * 更新开始
	 */
	public static final int update_start = 2;
	
	/**
	 * 热更新成功
	 */
	public static final int update_success = 3;
	
	/**
	 * 游戏开始
	 */
	public static final int game_start = 4;
	
	/**
	 * Upload type code 5; like the other constants it is sent as type_id.
	 */
	public static final int game_check = 5;
	
	/**
	 * 登陆开始
	 */
	public static final int login_start = 6;
	
	/**
	 * 登录成功
	 */
	public static final int login_success = 7;
	
	/**
	 * 登录失败
	 */
	public static final int login_fail = 8;
	
	/**
	 * The device info object is built once here and reused by the device getters below.
	 */
	public AnalysisBean(Context mContext) {
		AnalysisBean.mContext = mContext;
		this.deviceBean = new DeviceBean(mContext);
	}
	

	/**
	 * 获取渠道标识
	 * 
	 * @return
	 */
	public String getChannel_key() {
		// Re-read on every call rather than cached, so a channel change in the config singleton
		// shows up in the next upload.
		this.channel_key = SDKTxtBean.getInstance().getChannel();
		return channel_key;
	}

	/**
	 * 获取手机设备ID，用于上传
	 * 
	 * @return
	 */
	public String getDevice_id() {
		this.device_id = deviceBean.getDevice_id();
		return device_id;
	}

	/**
	 * 设置保存的上传数据类型
	 * 
	 * @param type_id
	 */
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public int getType_id() {
		return type_id;
	}

	/**
	 * 获取手机名称，用于上传
	 * 
	 * @return
	 */
	public String getPhone() {
		this.phone = deviceBean.getPhone_model();
		return phone;
	}
	
	/**
	 * 获取手机系统版本
	 * 
	 * @return
	 */
	public String getSystem_version() {
		this.system_version = deviceBean.getDevice_version();
		return system_version;
	}

	/**
	 * 获取手机的MAC地址，用于上传
	 * 
	 * @return
	 */
	public String getMac() {
		this.mac = deviceBean.getMac();
		return mac;
	}

	/**
	 * 获取应用包的版本号，用于上传
	 * 
	 * @return
	 */
	public String getOriginal_version() {
		// Concatenating with an empty string turns the integer versionCode into text, e.g. a
		// versionCode of 12 becomes "12"; this uses the static context, not the device bean.
		this.original_version =  "" + PackageBean.getInstance(mContext).versionCode;
		return original_version;
	}

	/**
	 * 设置最新的版本号，用于上传
	 * 
	 * @param last_version
	 */
	public void setLast_version(String last_version) {
		// Stored as given; a null here is passed through unchanged into the upload map.
		this.last_version = last_version;
	}
	
	public String getLast_version() {
		return last_version;
	}


	/**
	 * 获取上传的消息，用于上传
	 * 
	 * @return
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置上传的消息，用于上传
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
