/*
 * Mutable holder for one request result: the target domain, the parsed DomainModel records, and
 * the values localhostSp, rawResult and type, exposed through plain getters and setters with no
 * validation.
 */
package com.brirevan.dns.bean;

import com.brirevan.dns.storage.db.DomainModel;

import java.util.List;

/**
 * <p/>
 * <b>Desc</b><br/>
 * 请求结果实体
 */
public class HttpDnsPack {
    /**http目标域名*/
    private String domain = "";
    /**http解析的域名*/
    private List<DomainModel> domainModelList = null;
    /**
     * Starts empty like domain, whereas the list and rawResult start as null and type as 0, so
     * readers must null-check those.
     */
    private String localhostSp = "";
    private String rawResult;
    private int type;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<DomainModel> getDomainModelList() {
        return domainModelList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through the getter.
     */
    public void setDomainModelList(List<DomainModel> domainModelList) {
        this.domainModelList = domainModelList;
    }

    public String getLocalhostSp() {
        return localhostSp;
    }

    public void setLocalhostSp(String localhostSp) {
        this.localhostSp = localhostSp;
    }

    public String getRawResult() {
        return rawResult;
    }

    public void setRawResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
