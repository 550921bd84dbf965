/*
 * Argument-free callback for an account change, so a listener has to read any new state itself.
 */
package com.brirevan.vlog.account.provider.interfaces;

public interface UserAccountChangeListener {

    void userAccountChange();

}
