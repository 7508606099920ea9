package com.zenlanor.security.process;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 生产者/消费者: addProduct 把产品放进队列, 一个后台线程按顺序交给回调处理.
 */
public class AsyncConsumer<T> {

	public interface ConsumerCallback<T> {
		void consumeProduct(T product);
	}

	private final LinkedBlockingQueue<T> mQueue = new LinkedBlockingQueue<T>();
	private final ConsumerCallback<T> mCallback;

	private AsyncConsumer(ConsumerCallback<T> callback) {
		mCallback = callback;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					T product;
					try {
						product = mQueue.take();
					} catch (InterruptedException e) {
						return;
					}
					if (mCallback != null) {
						mCallback.consumeProduct(product);
					}
				}
			}
		}, "AsyncConsumer");
		thread.setDaemon(true);
		thread.start();
	}

	public void addProduct(T product) {
		if (product != null) {
			mQueue.offer(product);
		}
	}

	public static class Builder<T> {
		private ConsumerCallback<T> mCallback;

		public Builder<T> callback(ConsumerCallback<T> callback) {
			mCallback = callback;
			return this;
		}

		public AsyncConsumer<T> build() {
			return new AsyncConsumer<T>(mCallback);
		}
	}
}
