/*
 * Base Handler that reaches its owner only through a WeakReference, so queued messages do not keep
 * that owner reachable; subclasses handle messages in the two-argument handleMessage.
 */
package com.zenlanor.security.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakRefOuterHandler<OT> extends Handler {
	private WeakReference<OT> mWeakRefOuter = null;

	/**
	 * <b>注意:</b><i>outer对象未作成员变量, 只作弱引用</i>
	 */
	public WeakRefOuterHandler(OT outer) {
		// A null owner is rejected at construction.
		if (outer == null)
			throw new NullPointerException();
		mWeakRefOuter = new WeakReference<OT>(outer);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Once the owner has been collected this is null, and it is still passed on, so subclasses
		// must check it.
		OT outer = mWeakRefOuter.get();
		handleMessage(outer, msg);
	}

	protected abstract void handleMessage(OT outer, Message msg);
}
