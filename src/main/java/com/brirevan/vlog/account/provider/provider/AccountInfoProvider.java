/*
 * Exposes the stored account record over a content URI. Only getType does work: for the registered
 * account path it asks AccountInfoServiceImpl's local repository for the account synchronously and
 * returns it as a JSON string, which AccountDataBase.getAccountInfoData parses on the other side.
 * Every entry point first calls init, which fetches the service singleton once per provider
 * instance; query, insert, delete and update do nothing else.
 */
package com.brirevan.vlog.account.provider.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;

public class AccountInfoProvider extends ContentProvider {

    private static final String TAG = "AccountInfoProvider";

    public static final String AUTHORITIES = "com.brirevan.vlog";

    private boolean isInit = false;
    private AccountInfoServiceImpl accountInfoService;

    /**
     * Filled once in the static block; any URI other than the account path maps to NO_MATCH, so
     * getType returns null for it.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String ACCOUNT_INFO_DATA_BASE = "AccountInfoProvider/data/";

    /**获取当前账户信息*/
    private static final int ACCOUNT_INFO_GET_ACCOUNT_INFO_CODE = 1;
    static final String ACCOUNT_INFO_DATA_PROVIDER = ACCOUNT_INFO_DATA_BASE + "getAccountInfo";

    static {
        uriMatcher.addURI(AUTHORITIES, ACCOUNT_INFO_DATA_PROVIDER,
                ACCOUNT_INFO_GET_ACCOUNT_INFO_CODE);
    }

    /**
     * Runs on each call rather than in onCreate; the isInit flag stops later calls from fetching
     * the singleton again.
     */
    private void init() {
        if(isInit) return;
        accountInfoService = AccountInfoServiceImpl.getInstance(getContext());
        isInit = true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        init();
        //暂时使用不到
        return null;
    }

    @Override
    public String getType(Uri uri) {
        init();
        String type = null;
        LogUtil.i(TAG, "getType" + " uri:" + uri);
        switch (uriMatcher.match(uri)) {
            case ACCOUNT_INFO_GET_ACCOUNT_INFO_CODE:
                // The repository read is synchronous, so the caller's getType blocks until the
                // account is loaded and serialized.
                type = JSONUtil
                        .toJSON(accountInfoService.getLocalRepository().getAccountDataSync());
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        init();
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        init();
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        init();
        return 0;
    }

    @Override
    public boolean onCreate() {
        return false;
    }
}
