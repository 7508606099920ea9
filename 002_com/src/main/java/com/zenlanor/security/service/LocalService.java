/*
 * Keeps two package caches in step with package add, replace and remove events. The static start_
 * methods send an explicit intent that carries the action and the package name to this
 * IntentService. The service handles queued intents one at a time on a worker thread and
 * dispatches each by its action. Each handler updates AppManager first and PackageManagerWrapper
 * second. It skips the work when the package name is missing or empty.
 */
package com.zenlanor.security.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlanor.security.cache.PackageManagerWrapper;
import com.zenlanor.security.databases.app.AppManager;

public class LocalService extends IntentService {
	public final static String ACTION_PACKAGE_ADD = "com.zenlanor.service.ACTION_PACKAGE_ADD"; 
    public final static String ACTION_PACKAGE_REPLACE = "com.zenlanor.service.ACTION_PACKAGE_REPLACE";
    public final static String ACTION_PACKAGE_REMOVE = "com.zenlanor.service.ACTION_PACKAGE_REMOVE";
    
    /**
     * Extra key shared by the start_ methods, which write it, and the handlers, which read it.
     */
    private static final String KEY_PACKAGE_NAME = ":package-name";
    
	public LocalService() {
		super("LocalService");
	}
    
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (ACTION_PACKAGE_ADD.equals(action)){
			onHandle_ACTION_PACKAGE_ADD(intent);
		}else if (ACTION_PACKAGE_REPLACE.equals(action)){
			onHandle_ACTION_PACKAGE_REPLACE(intent);
		}else if (ACTION_PACKAGE_REMOVE.equals(action)){
			onHandle_ACTION_PACKAGE_REMOVE(intent);
		}
	}
	
	/**
	 * A null or empty name leaves both caches untouched.
	 */
	private void onHandle_ACTION_PACKAGE_ADD(Intent intent){
		String pn = intent.getStringExtra(KEY_PACKAGE_NAME);
		if (!TextUtils.isEmpty(pn)){
			AppManager.getInstance().addPkg(pn);
			PackageManagerWrapper.getInstance().addPkg(pn);
		}
	}
	
	private void onHandle_ACTION_PACKAGE_REPLACE(Intent intent){
		String pn = intent.getStringExtra(KEY_PACKAGE_NAME);
		if (!TextUtils.isEmpty(pn)){
			AppManager.getInstance().updatePkg(pn);
			PackageManagerWrapper.getInstance().updatePkg(pn);
		}
	}
	
	private void onHandle_ACTION_PACKAGE_REMOVE(Intent intent){
		String pn = intent.getStringExtra(KEY_PACKAGE_NAME);
		if (!TextUtils.isEmpty(pn)){
			AppManager.getInstance().removePkg(pn);
			PackageManagerWrapper.getInstance().removePkg(pn);
		}
	}
	
	/**
	 * Setting the class makes the intent explicit, so it reaches this service, and the package
	 * name travels under KEY_PACKAGE_NAME.
	 */
	public static void start_ACTION_PACKAGE_ADD(Context context, String pn){
		Intent intent = new Intent();
		intent.setClass(context, LocalService.class);
		intent.setAction(ACTION_PACKAGE_ADD);
		intent.putExtra(KEY_PACKAGE_NAME, pn);
		context.startService(intent);
	}
	
	public static void start_ACTION_PACKAGE_REPLACE(Context context, String pn){
		Intent intent = new Intent();
		intent.setClass(context, LocalService.class);
		intent.setAction(ACTION_PACKAGE_REPLACE);
		intent.putExtra(KEY_PACKAGE_NAME, pn);
		context.startService(intent);
	}
	
	public static void start_ACTION_PACKAGE_REMOVE(Context context, String pn){
		Intent intent = new Intent();
		intent.setClass(context, LocalService.class);
		intent.setAction(ACTION_PACKAGE_REMOVE);
		intent.putExtra(KEY_PACKAGE_NAME, pn);
		context.startService(intent);
	}
}
