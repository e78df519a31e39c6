/*
 * Base for the SDK's activities: onCreate calls initView, initData and initEvent in that order, so
 * data and event setup can rely on views already existing.
 */
package com.bravitor.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initEvent();
}
