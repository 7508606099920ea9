/*
 * Holds one downloadable resource entry as read from or written to the update XML, with public
 * fields and accessors. isCountryMatch decides whether the entry applies to a given region code.
 */
package com.zenlanor.security.update;

public class DataLibInfo
{
    /**
     * 资源文件ID
     */
    public String mId;
    /**
     * 资源文件版本号
     */
    public String mVersion;
    /**
     * 适用国家行政区域，多个以"_"分隔
     */
    public String mCountry;
    /**
     * 文件的md5码
     */
    public String mMD5;
    /**
     * 资源文件的类型
     */
    public String mType;
    /**
     * 资源文件的下载的URL
     */
    public String mDownLoadUrl;
    /**
     * 资源的大小
     */
    public long mSize;
    /**
     * 资源文件是否压缩
     */
    public boolean mIsCompressed;
    /**
     * 资源文件是否静默加载
     */
    public boolean mIsSilence;
    /**
     * A country list that contains this token matches every non-null region.
     */
    public static final String GLOBAL = "global";
    
    public boolean isCountryMatch(String country)
    {
        boolean flag = false;
        if (country != null)
        {
            // mCountry is a list joined by underscores, compared ignoring case. For example,
            // "CN_US" matches country "us", and "global_CN" matches any country. A null country
            // never matches.
            String[] countrys = mCountry.split("_");
            for (String c : countrys)
            {
                if (c.equalsIgnoreCase(country) || c.equalsIgnoreCase(GLOBAL))
                {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
    
    public String getId()
    {
        return mId;
    }
    
    public void setId(String id)
    {
        this.mId = id;
    }
    
    public String getVersion()
    {
        return mVersion;
    }
    
    public void setVersion(String version)
    {
        this.mVersion = version;
    }
    
    public void setCountry(String country)
    {
        this.mCountry = country;
    }
    
    public String getMD5()
    {
        return mMD5;
    }
    
    public void setMD5(String md5)
    {
        this.mMD5 = md5;
    }
    
    public String getDownLoadUrl()
    {
        return mDownLoadUrl;
    }
    
    public void setDownLoadUrl(String downloadUrl)
    {
        this.mDownLoadUrl = downloadUrl;
    }
    
    public long getSize()
    {
        return mSize;
    }
    
    public void setSize(long size)
    {
        this.mSize = size;
    }
    
    public boolean isCompressed()
    {
        return mIsCompressed;
    }
    
    public void setCompressed(boolean isCompressed)
    {
        this.mIsCompressed = isCompressed;
    }
    
    @Override
    public String toString()
    {
        // Lists every field for logging, including the public ones that have no accessors.
        return "DataLibInfo [mId=" + mId + ", mVersion=" + mVersion + ", mCountry=" + mCountry + ", mMD5=" + mMD5
                + ", mType=" + mType + ", mDownLoadUrl=" + mDownLoadUrl + ", mSize=" + mSize + ", mIsCompressed="
                + mIsCompressed + ", mIsSilence=" + mIsSilence + "]";
    }
}
