/*
 * Callback for account initialization that receives either the loaded DbAccountInfo or the error
 * that stopped it.
 */
package com.brirevan.vlog.account.provider.interfaces;

import com.brirevan.common.bean.dao.DbAccountInfo;

public interface InitUserCompleteListener {

    void initAccountComplete(DbAccountInfo dbAccountInfo);

    void initAccountError(Throwable e);

}
