/*
 * Builds log tags under the shared HttpDnsClient prefix; tag("init") yields "HttpDnsClient-init".
 */
package com.brirevan.dns.client;

/**
 * <p/>
 * <b>Desc</b><br/>
 * httpdns日志Tag，所有日志的Tag必须遵循如下规则：
 * 所有Tag必须以HttpDnsClient为公共前缀，Tag的后续字符以-为分隔符；
 *
 */
public class LogTag {

    /**
     * 拼接tag
     */
    public static String tag(String methodName){
        return "HttpDnsClient-"+methodName;
    }

    /**
     * 获取公共tag
     */
    public static String tag(){
        return "HttpDnsClient";
    }
}
