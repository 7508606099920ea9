/*
 * Sets one APK's checked flag to the result of the junk DAO's checkLocked for the APK's path,
 * called with false as its second argument. The flag is only written when both the DAO and the APK
 * are non-null.
 */
package com.zenlanor.security.junk.apk.checkrule;

import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.junk.apk.ApkJunk;

public class JunkCheckedRule extends BaseCheckedRule {
    private JunkCheckedDaoImpl junkCheckedDao;
    private ApkJunk apkJunk;

    public JunkCheckedRule(JunkCheckedDaoImpl junkCheckedDao, ApkJunk apkJunk) {
        this.junkCheckedDao = junkCheckedDao;
        this.apkJunk = apkJunk;
    }

    @Override
    public void customCheck() {
        boolean isLocked = junkCheckedDao.checkLocked(apkJunk.getPath(), false);

        if (junkCheckedDao != null && apkJunk != null) {
            apkJunk.setChecked(isLocked);
        }
    }
}
