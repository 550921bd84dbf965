/*
 * Builds log tags under the HttpDnsApi prefix, reusing tag() for the prefix.
 */
package com.brirevan.dns.api;

/**
 * <p/>
 * <b>Desc</b><br/>
 * httpdns日志Tag，所有日志的Tag必须遵循如下规则：</br>
 * 所有Tag必须以HttpDnsApi为公共前缀，Tag的后续字符以-为分隔符；
 */
public class LogTag {

    /**
     * 拼接tag
     */
    public static String tag(String methodName){
        // The name is appended with nothing between, so tag("init") yields "HttpDnsApiinit".
        return tag()+methodName;
    }

    /**
     * 获取公共tag
     */
    public static String tag(){
        return "HttpDnsApi";
    }
}
