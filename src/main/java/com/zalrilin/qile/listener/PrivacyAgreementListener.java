package com.zalrilin.qile.listener;

/**
 * 用户隐私协议的监听
 */
public interface PrivacyAgreementListener {
	/**
	 * @param agree 用户是否同意协议
	 */
	void agree(boolean agree);
}
