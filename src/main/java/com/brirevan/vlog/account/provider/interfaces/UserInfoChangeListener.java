/*
 * Callback for a change to the user's account info, given an AccountInfoChangeEventBean describing
 * it.
 */
package com.brirevan.vlog.account.provider.interfaces;

import com.brirevan.common.bean.AccountInfoChangeEventBean;

public interface UserInfoChangeListener {

    void userInfoChange(AccountInfoChangeEventBean bean);

}
