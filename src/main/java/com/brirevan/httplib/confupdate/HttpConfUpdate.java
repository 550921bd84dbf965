/*
 * Declares two shared string constants naming a configuration-update action and its URI scheme
 * prefix.
 */
package com.brirevan.httplib.confupdate;

public interface HttpConfUpdate {
    String ACTION_HTTP_CONF_UPDATE = "com.brirevan.http.action.conf_update";
    String SCHEME_HTTP_CONF_UPDATE = "conf_update_type://";
}
