/*
 * Process-wide singleton that loads the native library once. It tries the extracted copy from
 * LibLoadUtils first and falls back to System.loadLibrary.
 */
package com.zenlanor.security.jni;

public class LibLoader
{
	public static final String LIB_NAME = "csecurity";

	private static LibLoader mInst = new LibLoader();

	private LibLoadUtils mUtils = null;
	private boolean mLoaded = false;

	public static LibLoader getInstance()
	{
		return mInst;
	}
	
	private LibLoader()
	{
		// do nothing
	}
	
	/**
	 * A later call reloads only when the kept LibLoadUtils reports its copy gone. The method
	 * returns true whenever it returns normally. A failed fallback closes the zip and rethrows
	 * UnsatisfiedLinkError, leaving mLoaded false.
	 */
	public boolean loadLibrary(String libName)
	{
		boolean needUtils = false;
		boolean result = true;
		
		if (!mLoaded)
		{
			needUtils = true;
		}
		else if (mUtils != null && !mUtils.isLibraryOk())
		{
			needUtils = true;
		}
		
		if (needUtils)
		{
			mLoaded = false;
			
			mUtils = new LibLoadUtils(libName);
				boolean bResult = false;
				if (mUtils != null)
				{
					bResult = mUtils.load();
				}
				// Fall back to the system loader when the own copy could not be loaded
				if(!bResult){
						
					try
					{
						System.loadLibrary(libName);
					}
					catch (UnsatisfiedLinkError e)
					{
						if (mUtils != null)
						{
							mUtils.close();
						}
						throw e;
					}
					needUtils = false;
				}
			
			mLoaded = true;
			
			if (mUtils != null)
			{
				mUtils.close();
			}
			
			if (!needUtils)
			{
				mUtils = null;
			}
			result = mLoaded;
		}
		
		return result;
	}
	
}
