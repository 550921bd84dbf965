/*
 * Holds one host name per back-end service, each a plain string that starts null and is read and
 * written through its own getter and setter. Only the route host has a fallback. obtainRouteDomain
 * returns the stored value when one is set, and otherwise picks a built-in host by region through
 * CountryUtil. The class is Serializable, so an instance keeps all its hosts when written out and
 * read back. toString prints every field for logging.
 */
package com.brirevan.httplib.bean;

import com.brirevan.httplib.util.CountryUtil;

import java.io.Serializable;

public class AppDomain implements Serializable {
  /**
   * No field is checked or normalised by its setter, so a null, empty or malformed host is stored
   * exactly as given.
   */
  private String watchDomain;
  private String chatDomain;
  private String locationDomain;
  private String pointsDomain;
  /**
   * 活动域名
   */
  private String activityDomain;
  /**
   * 运动域名
   */
  private String sportDomain;
  /**
   * 天气服务器域名
   */
  private String weatherDomain;
  /**
   * 商城域名
   */
  private String storeDomain;
  /**
   * 三方服务器域名
   */
  private String thirdPartyDomain;
  /**
   * 游戏服务器域名
   */
  private String gameDomain;
  /**
   * 主题服务器域名
   */
  private String themeDomain;
  /**
   * 朋友圈域名
   */
  private String momentDomain;
  /**
   * 网关域名
   */
  private String gatewayDomain;
  /**
   * 路由服务域名
   */
  private String routeDomain;

  /**
   * 大数据服务域名
   */
  private String bigdataDomain;

  public String getWatchDomain() {
    return watchDomain;
  }

  public void setWatchDomain(String watchDomain) {
    this.watchDomain = watchDomain;
  }

  public String getChatDomain() {
    return chatDomain;
  }

  public void setChatDomain(String chatDomain) {
    this.chatDomain = chatDomain;
  }

  public String getLocationDomain() {
    return locationDomain;
  }

  public void setLocationDomain(String locationDomain) {
    this.locationDomain = locationDomain;
  }

  public String getPointsDomain() {
    return pointsDomain;
  }

  public void setPointsDomain(String pointsDomain) {
    this.pointsDomain = pointsDomain;
  }

  public String getActivityDomain() {
    return activityDomain;
  }

  public void setActivityDomain(String activityDomain) {
    this.activityDomain = activityDomain;
  }

  public String getSportDomain() {
    return sportDomain;
  }

  public void setSportDomain(String sportDomain) {
    this.sportDomain = sportDomain;
  }

  public String getWeatherDomain() {
    return weatherDomain;
  }

  public void setWeatherDomain(String weatherDomain) {
    this.weatherDomain = weatherDomain;
  }

  public String getStoreDomain() {
    return storeDomain;
  }

  public void setStoreDomain(String storeDomain) {
    this.storeDomain = storeDomain;
  }

  public String getThirdPartyDomain() {
    return thirdPartyDomain;
  }

  public void setThirdPartyDomain(String thirdPartyDomain) {
    this.thirdPartyDomain = thirdPartyDomain;
  }

  public String getGameDomain() {
    return gameDomain;
  }

  public void setGameDomain(String gameDomain) {
    this.gameDomain = gameDomain;
  }

  public String getThemeDomain() {
    return themeDomain;
  }

  public void setThemeDomain(String themeDomain) {
    this.themeDomain = themeDomain;
  }

  public String getMomentDomain() {
    return momentDomain;
  }

  public void setMomentDomain(String momentDomain) {
    this.momentDomain = momentDomain;
  }

  public String getGatewayDomain() {
    return gatewayDomain;
  }

  public void setGatewayDomain(String gatewayDomain) {
    this.gatewayDomain = gatewayDomain;
  }

  /**
   * Returns the raw field, which may be null. Callers that need a usable host should call
   * obtainRouteDomain instead.
   */
  public String getRouteDomain() {
    return routeDomain;
  }

  /**
   * 获取routeDomain,若为null，则返回默认域名
   *
   * @return 域名
   */
  public String obtainRouteDomain() {
    // Only null triggers the fallback. An empty string that was set explicitly is returned as is.
    // For example, setRouteDomain("") makes this method return "" instead of a default host.
    if (routeDomain != null) {
      return routeDomain;
    } else {
      return getDefaultRouteDomain();
    }
  }

  public void setRouteDomain(String routeDomain) {
    this.routeDomain = routeDomain;
  }

  public String getBigdataDomain() {
    return bigdataDomain;
  }

  public void setBigdataDomain(String bigdataDomain) {
    this.bigdataDomain = bigdataDomain;
  }


  /**
   * The default is worked out again on every call and never stored in routeDomain. The host it
   * returns therefore follows whatever CountryUtil.isSaCountry reports at the time of that call.
   */
  private String getDefaultRouteDomain() {
    if (CountryUtil.isSaCountry()) {
      return "route-sa.vendor.example";
    } else {
      return "route.vendor.example";
    }
  }


  @Override
  public String toString() {
    // Prints routeDomain as stored, so an unset route shows as 'null' here even though
    // obtainRouteDomain would return a default host.
    return "AppDomain{"
        + "watchDomain='" + watchDomain + '\''
        + ", chatDomain='" + chatDomain + '\''
        + ", locationDomain='" + locationDomain + '\''
        + ", pointsDomain='" + pointsDomain + '\''
        + ", activityDomain='" + activityDomain + '\''
        + ", sportDomain='" + sportDomain + '\''
        + ", weatherDomain='" + weatherDomain + '\''
        + ", storeDomain='" + storeDomain + '\''
        + ", thirdPartyDomain='" + thirdPartyDomain + '\''
        + ", gameDomain='" + gameDomain + '\''
        + ", themeDomain='" + themeDomain + '\''
        + ", momentDomain='" + momentDomain + '\''
        + ", gatewayDomain='" + gatewayDomain + '\''
        + ", routeDomain='" + routeDomain + '\''
        + ", bigdataDomain='" + bigdataDomain + '\''
        + '}';
  }

}
