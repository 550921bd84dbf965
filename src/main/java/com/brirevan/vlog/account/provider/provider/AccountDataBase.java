/*
 * Reads the current account from AccountInfoProvider by calling getType on its account URI, which
 * the provider answers with the account serialized as JSON. That text is then parsed back into a
 * DbAccountInfo.
 */
package com.brirevan.vlog.account.provider.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.utils.encode.JSONUtil;

public class AccountDataBase {

    private static final String TAG = "AccountDataBase";

    /** Uri路径分隔符 */
    public static final String PATH_SPLIT = "/";
    /** 内容提供者协议 */
    public static final String SCHEME = ContentResolver.SCHEME_CONTENT + "://";
    /** 账户信息Uri */
    public static final String CONTENT_ACCOUNT_INFO_DATA_PROVIDER = SCHEME
        + AccountInfoProvider.AUTHORITIES + PATH_SPLIT
        + AccountInfoProvider.ACCOUNT_INFO_DATA_PROVIDER;

    public static void initWatchDataObserver(Context context) {

    }

    /**
     * 获取账户信息数据
     */
    public static DbAccountInfo getAccountInfoData(Context context) {
        String type = context.getContentResolver()
                .getType(Uri.parse(CONTENT_ACCOUNT_INFO_DATA_PROVIDER));
        return JSONUtil.fromJSON(type, DbAccountInfo.class);
    }
}
