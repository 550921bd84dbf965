/*
 * Groups a data-center code, a name and an id with the app and IM host sets. Equality depends only
 * on domainId and dataCenterCode.
 */
package com.brirevan.httplib.bean;

import java.io.Serializable;

/**
 * Serializable together with its AppDomain and ImDomain.
 */
public class DomainInfo implements Serializable {
  /**
   * 数据中心
   */
  private String dataCenterCode;

  /**
   * name
   */
  private String name;
  private String domainId;
  private AppDomain appDomain;
  private ImDomain imDomain;


  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }


  public String getDomainId() {
    return domainId;
  }

  public void setDomainId(String domainId) {
    this.domainId = domainId;
  }

  public AppDomain getAppDomain() {
    return appDomain;
  }

  public void setAppDomain(AppDomain appDomain) {
    this.appDomain = appDomain;
  }

  public ImDomain getImDomain() {
    return imDomain;
  }

  public void setImDomain(ImDomain imDomain) {
    this.imDomain = imDomain;
  }

  public String getDataCenterCode() {
    return dataCenterCode;
  }

  public void setDataCenterCode(String dataCenterCode) {
    this.dataCenterCode = dataCenterCode;
  }

  /**
   * Fields are joined without separators after the first one. For example, a code of "A" and a
   * name of "N" print as dateCenterCode='A'name='N'.
   */
  @Override
  public String toString() {
    return "DomainInfo{dateCenterCode='" + dataCenterCode
        + '\''
        + "name='" + name
        + '\''
        + "domainId='" + domainId
        + '\''
        + ", appDomain=" + appDomain
        + ", imDomain=" + imDomain
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because the check uses getClass, an instance of a subclass is never equal to a plain
    // DomainInfo.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DomainInfo that = (DomainInfo) o;
    // The comparison is null-safe, and two nulls count as equal. Name, appDomain and imDomain are
    // ignored, so two instances with the same id and code but different hosts compare equal.
    if (domainId != null ? !domainId.equals(that.domainId) : that.domainId != null) {
      return false;
    }
    if (dataCenterCode != null ? !dataCenterCode.equals(that.dataCenterCode)
        : that.dataCenterCode != null) {
      return false;
    }
    return true;
  }
}
