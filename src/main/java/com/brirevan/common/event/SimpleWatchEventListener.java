/*
 * Gives every WatchEventListener callback an empty body, so a subclass can override only the watch
 * events it needs and ignore the rest.
 */
package com.brirevan.common.event;

public class SimpleWatchEventListener implements WatchEventManager.WatchEventListener {
  @Override
  public void onAlarmClock() {

  }

  @Override
  public void onStopAlarmClock() {

  }

  @Override
  public void onWorkPlanRing() {

  }

  @Override
  public void onStopWorkPlan() {

  }

  @Override
  public void onHighTemperature() {

  }

  @Override
  public void onClassMode() {

  }

  @Override
  public void onLowPower() {

  }

  @Override
  public void onPhoneCall() {

  }

  @Override
  public void onVideoCall() {

  }

  @Override
  public void onWatchLoss() {

  }

  @Override
  public void onPressBackHome() {

  }

  @Override
  public void onLongBatteryLife() {

  }
}
