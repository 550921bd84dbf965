/*
 * Holds four IM host strings: imJoinDomain, imJoinGreyDomain, imBackupDomain and
 * imGreyBackupDomain. They have plain accessors, all start null, and none has a default or any
 * validation, so choosing among them is left to callers. The class is Serializable, which lets it
 * be written out as part of DomainInfo.
 */
package com.brirevan.httplib.bean;

import java.io.Serializable;

/**
 * description:im服务器域名
 */
public class ImDomain implements Serializable {


  private String imJoinDomain;

  private String imJoinGreyDomain;

  private String imBackupDomain;


  /**
   * imGreyBackupDomain
   */
  private String imGreyBackupDomain;

  public String getImJoinDomain() {
    return imJoinDomain;
  }

  public void setImJoinDomain(String imJoinDomain) {
    this.imJoinDomain = imJoinDomain;
  }

  public String getImJoinGreyDomain() {
    return imJoinGreyDomain;
  }

  public void setImJoinGreyDomain(String imJoinGreyDomain) {
    this.imJoinGreyDomain = imJoinGreyDomain;
  }

  public String getImBackupDomain() {
    return imBackupDomain;
  }

  public void setImBackupDomain(String imBackupDomain) {
    this.imBackupDomain = imBackupDomain;
  }

  public String getImGreyBackupDomain() {
    return imGreyBackupDomain;
  }

  public void setImGreyBackupDomain(String imGreyBackupDomain) {
    this.imGreyBackupDomain = imGreyBackupDomain;
  }

  /**
   * Lists all four hosts, printing null ones as 'null'. DomainInfo.toString embeds this output.
   */
  @Override
  public String toString() {
    return "ImDomain{"
        + "imJoinDomain='" + imJoinDomain + '\''
        + ", imJoinGreyDomain='" + imJoinGreyDomain + '\''
        + ", imBackupDomain='" + imBackupDomain + '\''
        + ", imGreyBackupDomain='" + imGreyBackupDomain + '\''
        + '}';
  }
}
