/*
 * Records the Application object before loading the settings, because AppConfig.getInstance reads
 * it back through getInstance.
 */
package com.syravio.android.simple.app;

import android.app.Application;

/**
 * 应用：启动时读入设置
 */
public class MainApplication extends Application {
	private static MainApplication instance;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.getInstance();
	}
}
