/*
 * Contract for the current user's account. It covers reading the stored DbAccountInfo,
 * initializing it with a completion callback, registering change listeners, updating the auth
 * status and vlog limit state, and exposing the local repository and a watch id.
 */
package com.brirevan.vlog.account.provider.interfaces;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.vlog.account.provider.repostory.interfaces.IAccountInfoRepository;

public interface IUserService {

    // user info

    DbAccountInfo getAccountInfo();

    boolean getHasInitSuccess();

    void initAccountInfo(InitUserCompleteListener initUserCompleteListener);

    void addAccountInfoChangeListener(UserInfoChangeListener userInfoChangeListener);

    void removeAccountInfoChangeListener(UserInfoChangeListener userInfoChangeListener);

    boolean updateAccountInfoAuthStatus(int authStatus);

    boolean updateAccountInfoLimitTime(int vlogLimitState);

    IAccountInfoRepository getLocalRepository();

    // watchId
    String getAccountWatchId();

}
