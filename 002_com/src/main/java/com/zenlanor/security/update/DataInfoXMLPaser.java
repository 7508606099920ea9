/*
 * Stores a list of resource entries and a main version string in an XML file, and reads them back.
 * createXml writes a data root that carries the mainVersion attribute, with one lib element per
 * entry and one child element per field. readXmlToList parses that layout back into DataLibInfo
 * objects and records the root's mainVersion in mMainVersion. updateXml chains the two: it reads
 * the file, swaps in updated entries and rewrites the file, relying on the read to restore
 * mMainVersion before the write. The static sLock serializes file reads and writes across all
 * instances.
 */
package com.zenlanor.security.update;

import android.content.Context;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DataInfoXMLPaser
{
    /**
     * Zero-length array used only as a monitor. Because it is static, every instance shares it, so
     * a createXml and a readXmlToList on any parser never run at the same time.
     */
    private static final byte[] sLock = new byte[0];
    
    private String mXmlFilePath;
    
    /**
     * createXml writes this as the root's mainVersion attribute, and each parse overwrites it, so
     * it holds whatever setMainVersion, readXmlToList or getMainVersion(InputStream) set last.
     */
    private String mMainVersion;
    
    public DataInfoXMLPaser(String xmlFilePath)
    {
        mXmlFilePath = xmlFilePath;
    }
    
    public String getMainVersion()
    {
        return mMainVersion;
    }
    
    public void setMainVersion(String mainVersion)
    {
        mMainVersion = mainVersion;
    }
    
    /**
     * 创建ＸＭＬ文件，数据文件没有则创建，有则覆盖
     * 
     * @param xmlSavePath
     *            XML文件的保存路径
     * @param libList
     *            要写入的资源文件信息
     * @return 是否写入成功
     */
    public boolean createXml(String xmlSavePath, List<DataLibInfo> libList, Context context)
    {
        synchronized (sLock)
        {
            boolean flag = true;
            OutputStream outStream = null;
            try
            {
                // Serializes into memory first, so the existing file is only truncated once the
                // whole document has been built.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                XmlSerializer xmlSerializer = Xml.newSerializer();
                xmlSerializer.setOutput(buffer, DataTagInfo.ENCODE_TYPE);
                xmlSerializer.startDocument(DataTagInfo.ENCODE_TYPE, true);
                xmlSerializer.startTag(null, DataTagInfo.DATA);
                // The attribute comes from mMainVersion, so it must be set through setMainVersion
                // or a prior read before calling.
                xmlSerializer.attribute(null, DataTagInfo.MAIN_VERSION, getMainVersion());
                for (DataLibInfo lib : libList)
                {
                    xmlSerializer.startTag(null, DataTagInfo.LIB);
                    generateXmlTag(DataTagInfo.ID, lib.getId(), xmlSerializer);
                    generateXmlTag(DataTagInfo.COUNTRY, lib.mCountry, xmlSerializer);
                    generateXmlTag(DataTagInfo.VERSION, lib.getVersion(), xmlSerializer);
                    generateXmlTag(DataTagInfo.MD5, lib.getMD5(), xmlSerializer);
                    generateXmlTag(DataTagInfo.URL, lib.getDownLoadUrl(), xmlSerializer);
                    // Numbers and booleans are written with String.valueOf, so size 2048 becomes
                    // "2048" and compression becomes "true" or "false". These match the
                    // Long.parseLong and Boolean.parseBoolean calls in getResult.
                    generateXmlTag(DataTagInfo.SIZE, String.valueOf(lib.getSize()), xmlSerializer);
                    generateXmlTag(DataTagInfo.TYPE, lib.mType, xmlSerializer);
                    generateXmlTag(DataTagInfo.COMPRESSED, String.valueOf(lib.isCompressed()), xmlSerializer);
                    generateXmlTag(DataTagInfo.SILENCE, String.valueOf(lib.mIsSilence), xmlSerializer);
                    xmlSerializer.endTag(null, DataTagInfo.LIB);
                }
                xmlSerializer.endTag(null, DataTagInfo.DATA);
                xmlSerializer.endDocument();
                xmlSerializer.flush();
                // The file is opened only here, which truncates any existing file at xmlSavePath
                // just before the buffered bytes are written.
                outStream = new FileOutputStream(xmlSavePath);
                outStream.write(buffer.toByteArray());
                outStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A failure in either serializing or writing the file is reported only through the
                // false return value.
                flag = false;
            }
            finally
            {
                try
                {
                    // Covers the case where write threw before the close above; if that close
                    // already ran, closing a FileOutputStream again has no effect.
                    if (outStream != null)
                        outStream.close();
                }
                catch (Exception e)
                {
                }
            }
            return flag;
        }
    }
    
    /**
     * 更新ＸＭＬ文件
     */
    public boolean updateXml(List<DataLibInfo> updateDoneList, Context context)
    {
        boolean flag = false;
        // Reading first also reloads mMainVersion from the file, and createXml then writes it back
        // unchanged.
        List<DataLibInfo> libInfoList = readXmlToList();
        // A missing or unparsable file yields null, and the method then returns false without
        // writing anything.
        if (libInfoList != null)
        {
            for (int i = 0; i < updateDoneList.size(); i++)
            {
                for (int j = 0; j < libInfoList.size(); j++)
                {
                    // An update replaces a stored entry when the update's id ends with the stored
                    // id, so update id "cn_virus" replaces stored "virus". Every matching stored
                    // entry is replaced, and updates that match nothing are not added.
                    if (updateDoneList.get(i).getId().endsWith(libInfoList.get(j).getId()))
                    {
                        libInfoList.set(j, updateDoneList.get(i));
                    }
                }
            }
            // Saves to the path given at construction, overwriting the file with the merged list.
            flag = createXml(mXmlFilePath, libInfoList, context);
        }
        return flag;
    }
    
    /**
     * 读取XML转换为List
     */
    public List<DataLibInfo> readXmlToList()
    {
        synchronized (sLock)
        {
            // Stays null if the file cannot be opened, and the stream overload also returns null
            // on a parse error, so callers get null rather than a partial list.
            List<DataLibInfo> list = null;
            InputStream is = null;
            try
            {
               is = new FileInputStream(mXmlFilePath);
               list = readXmlToList(is);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (is != null)
                        is.close();
                }
                catch (Exception e)
                {
                }
            }
            return list;
        }
    }
    
    /**
     * 读取XML转换为List
     */
    private List<DataLibInfo> readXmlToList(InputStream is)
    {
        List<DataLibInfo> list = null;
        XmlPullParser xmlParser = Xml.newPullParser();
        DataLibInfo lib = null;
        try
        {
            xmlParser.setInput(is, DataTagInfo.ENCODE_TYPE);
            // A fresh parser reports START_DOCUMENT first, so the list exists before any element
            // is handled.
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String nodeName = null;
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<DataLibInfo>();
                        break;
                    case XmlPullParser.END_TAG:
                        nodeName = xmlParser.getName();
                        // Each lib end tag appends the object built since its start tag. Child
                        // elements never reach this case, because nextText in getResult consumes
                        // their end tags before next() is called.
                        if (nodeName.equals(DataTagInfo.LIB))
                        {
                            list.add(lib);
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        nodeName = xmlParser.getName();
                        if (nodeName.equalsIgnoreCase(DataTagInfo.DATA))
                        {
                            String mainVersion = xmlParser.getAttributeValue(null, DataTagInfo.MAIN_VERSION);
                            // Parsing keeps the root's mainVersion attribute in mMainVersion as a
                            // side effect.
                            setMainVersion(mainVersion);
                        }
                        else if (nodeName.equalsIgnoreCase(DataTagInfo.LIB))
                        {
                            // Each lib start tag gets a new object, and the child tags that follow
                            // fill in its fields.
                            lib = new DataLibInfo();
                        }
                        else
                            lib = getResult(lib, nodeName, xmlParser);
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception discards the partly built list.
            list = null;
        }
        return list;
    }

    /**
     * 获取读取XML属性
     */
    private DataLibInfo getResult(DataLibInfo lib, String nodeName, XmlPullParser xmlParser)
    {
        try
        {
            // nextText reads the element's text and leaves the parser on its end tag. Tag names
            // are compared ignoring case, and any tag not listed, including type, sets mType.
            // Boolean.parseBoolean gives false for anything but "true". A failure such as a
            // non-numeric size is printed and leaves that field of lib unchanged.
            if (nodeName.equalsIgnoreCase(DataTagInfo.ID))
                lib.setId(xmlParser.nextText());
            else if (nodeName.equalsIgnoreCase(DataTagInfo.VERSION))
                lib.setVersion(xmlParser.nextText());
            else if (nodeName.equalsIgnoreCase(DataTagInfo.COUNTRY))
                lib.setCountry(xmlParser.nextText());
            else if (nodeName.equalsIgnoreCase(DataTagInfo.URL))
                lib.setDownLoadUrl(xmlParser.nextText());
            else if (nodeName.equalsIgnoreCase(DataTagInfo.SIZE))
                lib.setSize(Long.parseLong(xmlParser.nextText()));
            else if (nodeName.equalsIgnoreCase(DataTagInfo.MD5))
                lib.setMD5(xmlParser.nextText());
            else if (nodeName.equalsIgnoreCase(DataTagInfo.COMPRESSED))
                lib.setCompressed(Boolean.parseBoolean(xmlParser.nextText()));
            else if (nodeName.equalsIgnoreCase(DataTagInfo.SILENCE))
                lib.mIsSilence = Boolean.parseBoolean(xmlParser.nextText());
            else
                lib.mType = xmlParser.nextText();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return lib;
    }
    
    private void generateXmlTag(String str, String textStr, XmlSerializer xmlSerializer)
    {
        try
        {
            // Writes the text wrapped in an element named str. Serializer errors are printed and
            // swallowed, so createXml carries on with the next tag.
            xmlSerializer.startTag(null, str);
            xmlSerializer.text(textStr);
            xmlSerializer.endTag(null, str);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public String getMainVersion(InputStream is)
    {
    	XmlPullParser xmlParser = Xml.newPullParser();
    	String mainVersion = null;
        try
        {
            xmlParser.setInput(is, DataTagInfo.ENCODE_TYPE);
            int eventType = xmlParser.getEventType();
            // Only the first element is examined. After skipping START_DOCUMENT, a data root
            // returns its mainVersion attribute (null when it is absent), and any other root gives
            // an empty string.
            if (eventType == XmlPullParser.START_DOCUMENT)
            	eventType = xmlParser.next();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlParser.getName();
                    if (nodeName.equalsIgnoreCase(DataTagInfo.DATA))
                    {
                        mainVersion = xmlParser.getAttributeValue(null, DataTagInfo.MAIN_VERSION);
                    }
                    else
                    	mainVersion = "";
                default:
            }
            
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The result replaces mMainVersion, including the null left after a read or parse error.
        // The stream is not closed here.
        mMainVersion = mainVersion;
        return mainVersion;
    }
}
