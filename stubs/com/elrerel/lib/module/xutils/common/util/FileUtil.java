// Stand-in for the xUtils3 file helper (org.xutils.common.util.FileUtil) as this SDK extends it: a
// named folder under the app's files dir, created when missing.
package com.elrerel.lib.module.xutils.common.util;

import com.elrerel.lib.module.xutils.CommonUtils;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    public static String getFileDir(String dirName) {
        File dir = new File(CommonUtils.app().getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
