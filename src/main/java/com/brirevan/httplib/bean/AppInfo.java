/*
 * Carries app-level settings as plain strings: version, encryption switch, RSA public key and grey
 * flag. None of them is parsed or validated here.
 */
package com.brirevan.httplib.bean;

public class AppInfo {
  /**
   * 版本
   */
  private String version;
  /**
   * 加密开关
   */
  private String encSwitch;
  /**
   * RSA公钥
   */
  private String rsaPublicKey;

  /**
   * 灰度
   */
  private String grey;

  public String getGrey() {
    return grey;
  }

  public void setGrey(String grey) {
    this.grey = grey;
  }

  public String getRsaPublicKey() {
    return rsaPublicKey;
  }

  public void setRsaPublicKey(String rsaPublicKey) {
    this.rsaPublicKey = rsaPublicKey;
  }

  /**
   * The switch is kept as a String, not a boolean, so the caller decides which values mean on.
   */
  public String getEncSwitch() {
    return encSwitch;
  }

  public void setEncSwitch(String encSwitch) {
    this.encSwitch = encSwitch;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
