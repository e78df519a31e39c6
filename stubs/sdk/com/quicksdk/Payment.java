// Stand-in for the QuickSDK channel sign-in + billing SDK (com.quicksdk), which cannot be had here.
// 支付: 默认答复未支付 (onCancel); 测试可用 setPaidForTest(true) 让它答复支付成功
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment instance = new Payment();
	private static boolean paid;
	private static OrderInfo lastOrder;

	public static Payment getInstance() {
		return instance;
	}

	/** 只给测试用 */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** 最后一次收到的订单, 供测试与示例查看 */
	public static OrderInfo getLastOrder() {
		return lastOrder;
	}

	/**
	 * Answers at once, before returning, with no payment screen; in QuickSDK the channel's payment
	 * flow answers later.
	 */
	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		lastOrder = orderInfo;
		if (paid) {
			QuickSDK.getInstance().payNotifier.onSuccess("q" + System.currentTimeMillis(),
					orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		} else {
			QuickSDK.getInstance().payNotifier.onCancel(orderInfo.getCpOrderID());
		}
	}
}
