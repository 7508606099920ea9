/*
 * Junk item for an advertising folder, tagged with the advertising-folder junk type when it is
 * constructed.
 */
package com.zenlanor.security.junk.advfolder;

import com.zenlanor.security.junk.JunkBase;

/**
 * 读取规则，获取广告文件夹，
 * 特征：该文件夹存在即为垃圾，且全部文件夹都需选中
 * 
 * */
public class AdvFolderJunk extends JunkBase {

	public AdvFolderJunk() {
		setType(JUNKTYPE.JUNK_TYPE_ADV_FOLDER);
	}

}
