/*
 * Computes an MD5 string from the text of a local path rather than from the file it names.
 */
package com.brirevan.business.content.module.upload.utils;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.common.util.MD5Util;

public class MD5Utils {


    /**
     * 根据本地图片路径字符串计算md5
     *
     * @param localPath 本地图片路径
     * @return 路径字符串的md5值
     */
    public static String getPhotoMd5(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            LogUtil.d("MD5Utils", "localPath is null");
            return null;
        }
        // Only the path characters are hashed, in the platform default charset, so the value
        // changes when the path changes but not when the file's contents do.
        return MD5Util.md5(localPath.getBytes());
    }

}
