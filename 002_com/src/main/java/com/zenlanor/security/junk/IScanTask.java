package com.zenlanor.security.junk;

/**
 * 异步扫描器 接口
 * 包含 操作类设置 回调类方法
 *
 */
public interface IScanTask {
	
	/**扫描方法
	 * @param controller 任务控制器
	 */
	public abstract boolean scan(IScanTaskController controller);
	
	/**
	 * 绑定调用此类的  上层回调接口
	 */
	public void bindCallback(IScanCallBack iscanCb);

	/**
	 * Holds the bound callback in mCB, which stays null until bindCallback is called, so
	 * subclasses must check it before reporting.
	 */
	public abstract class BaseScanTask implements IScanTask {
		protected IScanCallBack mCB = null;
		@Override
		public void bindCallback(IScanCallBack iscanCb) {
			mCB = iscanCb;
		}

	}
	public String getTaskDesc();

}
