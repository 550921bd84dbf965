/*
 * Common contract for account sources, where T is the result type returned.
 */
package com.brirevan.vlog.account.provider.repostory.interfaces;

public interface IAccountInfoRepository<T> {

    /**
     * 获取账号信息数据
     *
     * @return 账号信息
     */
    T getAccountData();

}
