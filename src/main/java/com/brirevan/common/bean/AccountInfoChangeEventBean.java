/*
 * Pairs an integer action code with a DbAccountInfo record, so that a change to a stored account
 * can be passed around as one IBean value. Both fields are set by the constructor and can be
 * replaced later through the setters.
 */
package com.brirevan.common.bean;

import com.brirevan.common.base.IBean;
import com.brirevan.common.bean.dao.DbAccountInfo;

public class AccountInfoChangeEventBean implements IBean {

    private int action;

    private DbAccountInfo dbAccountInfo;

    public AccountInfoChangeEventBean(int action, DbAccountInfo dbAccountInfo) {
        this.action = action;
        this.dbAccountInfo = dbAccountInfo;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Returns the account record itself, not a copy, even though the getter is named for a user
     * bean.
     */
    public DbAccountInfo getDbUserBean() {
        return dbAccountInfo;
    }

    public void setDbUserBean(DbAccountInfo dbAccountInfo) {
        this.dbAccountInfo = dbAccountInfo;
    }

    @Override
    public String toString() {
        return "AccountInfoChangeEventBean{" +
                "action=" + action +
                ", dbAccountInfo=" + dbAccountInfo +
                '}';
    }
}
