/*
 * Singleton that adds cleaned byte counts to the running total kept by ConfigManager. Each
 * positive size goes to one shared AsyncConsumer, whose callback performs the addition, and
 * getTotalCleanedSize reads the total back.
 */
package com.zenlanor.security.junk;

import android.content.Context;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.process.AsyncConsumer;
import com.zenlanor.security.utils.ConfigManager;

public class CleanedInfoManager {
	private static CleanedInfoManager smCleanedInfoSingleton = new CleanedInfoManager();
	
	private AsyncConsumer<Long> mAsyncConsumerForAddSize = null;
	private Object mMutexForAsyncConsumer = new Object();
	
	private CleanedInfoManager() {
	}
	
	public static CleanedInfoManager getInstance() {
		return smCleanedInfoSingleton;
	}
	
	public long getTotalCleanedSize() {
		return ConfigManager
				.getInstanse(SecurityApplication.getInstance())
				.getTotalCleanedSize();
	}
	
	/**
	 * Sizes of zero or less are dropped. The consumer is built lazily under the mutex so two
	 * threads cannot create two. Whichever overload runs first fixes the callback, and later calls
	 * of either overload reuse it.
	 */
	public void addCleanedSize(long size) {
		if (size > 0) {
			synchronized (mMutexForAsyncConsumer) {
				if (null == mAsyncConsumerForAddSize) {
					mAsyncConsumerForAddSize = new AsyncConsumer
							.Builder<Long>()
							.callback(new AsyncConsumer.ConsumerCallback<Long>() {
								@Override
								public void consumeProduct(Long product) {
									ConfigManager
										.getInstanse(SecurityApplication.getInstance())
										.addCleanedSize(product);
								}
							})
							.build();
				}
			}
			mAsyncConsumerForAddSize.addProduct(size);
		}
	}


    /**
     * The context is captured only if this call builds the consumer. If the other overload built
     * it first, this context is ignored and the application instance is used. If this call builds
     * it with a null context, sizes are consumed but never added.
     */
    public void addCleanedSize(long size, final Context applicationContext) {
        if (size > 0) {
            synchronized (mMutexForAsyncConsumer) {
                if (null == mAsyncConsumerForAddSize) {
                    mAsyncConsumerForAddSize = new AsyncConsumer
                            .Builder<Long>()
                            .callback(new AsyncConsumer.ConsumerCallback<Long>() {
                                @Override
                                public void consumeProduct(Long product) {
                                    if (applicationContext != null) {
                                        ConfigManager
                                                .getInstanse(applicationContext)
                                                .addCleanedSize(product);
                                    }
                                }
                            })
                            .build();
                }
            }
            mAsyncConsumerForAddSize.addProduct(size);
        }
    }
	
}
