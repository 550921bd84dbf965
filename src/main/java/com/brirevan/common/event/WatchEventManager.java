/*
 * Process-wide singleton that fans watch events out to registered listeners. registerEvent
 * installs one shared WatchEventReceiver with a filter built from the requested EventType codes.
 * When a matching broadcast arrives, the receiver calls dispatchWatchEvent, which walks the
 * listener list and maps the code to one WatchEventListener callback in dealWatchEvent. Listeners
 * are added and removed independently of broadcast registration. releaseEvent unregisters the
 * receiver, after which no events arrive until registerEvent is called again.
 */
package com.brirevan.common.event;

import android.content.Context;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WatchEventManager {

  private static final String TAG = "WatchEventManager";

  /**
   * volatile so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile WatchEventManager mInstance;

  /**
   * Listeners in the order they were added; addWatchEventListeners keeps nulls and duplicates out.
   */
  private List<WatchEventListener> mWatchEventListenerList;

  /**
   * True between a registerEvent and the next releaseEvent, so releaseEvent can skip unregistering
   * when nothing was registered.
   */
  private boolean isRegister;

  /**
   * Created lazily and reused by later registerEvent calls, so releaseEvent unregisters the same
   * object that was registered.
   */
  private WatchEventReceiver mWatchEventReceiver;

  public interface WatchEventListener {
    void onAlarmClock();

    void onStopAlarmClock();

    void onWorkPlanRing();

    void onStopWorkPlan();

    void onHighTemperature();

    void onClassMode();

    void onLowPower();
    
    void onPhoneCall();


    void onVideoCall();

    void onWatchLoss();

    void onPressBackHome();

    void onLongBatteryLife();
  }

  private WatchEventManager() {
    mWatchEventListenerList = new ArrayList<WatchEventListener>();
  }

  /**
   * The outer check avoids locking once the instance exists, and the inner check inside the lock
   * stops two threads from both creating one.
   */
  public static WatchEventManager getInstance() {
    if (mInstance == null) {
      synchronized (WatchEventManager.class) {
        if (mInstance == null) {
          mInstance = new WatchEventManager();
        }
      }
    }
    return mInstance;
  }

  /**
   * 接收hand watch 的各种事件
   *
   * @param context   context
   * @param eventType WatchEventManager.EventType 事件
   */
  public void registerEvent(Context context, int... eventType) {
    if (mWatchEventReceiver == null) {
      mWatchEventReceiver = new WatchEventReceiver();
    }
    // Registers the receiver with a filter for only the given types; for example,
    // registerEvent(ctx, EventType.LOW_POWER) listens for the low-power action alone.
    context.registerReceiver(mWatchEventReceiver, mWatchEventReceiver.getFilter(eventType));
    isRegister = true;
  }

  public void addWatchEventListeners(WatchEventListener watchEventListener) {
    if (watchEventListener != null) {
      // contains uses equals, so adding the same listener twice keeps a single entry.
      if (!mWatchEventListenerList.contains(watchEventListener)) {
        mWatchEventListenerList.add(watchEventListener);
      }
    }
  }

  /**
   * 删除监听器
   *
   * @param watchEventListener watchEventListener
   */
  public void removeWatchEventListeners(WatchEventListener watchEventListener) {
    if (watchEventListener != null) {
      if (mWatchEventListenerList.contains(watchEventListener)) {
        mWatchEventListenerList.remove(watchEventListener);
      }
    }
  }

  public void removeAllWatchEventListeners() {
    mWatchEventListenerList.clear();
  }

  /**
   * Does nothing unless registerEvent has run since the last release.
   */
  public void releaseEvent(Context context) {
    if (!isRegister) {
      return;
    }
    try {
      // Unregister failures, such as a receiver not registered with this Context, are logged
      // rather than thrown.
      context.unregisterReceiver(mWatchEventReceiver);
    } catch (Exception e) {
      LogUtil.e(TAG, "releaseEvent fail :" + e);
    } finally {
      // Cleared in finally, so a failed unregister still resets the flag and a later registerEvent
      // starts fresh.
      isRegister = false;
    }
  }

  /**
   * Runs synchronously on the caller's thread and calls the listeners in the order they were
   * added.
   */
  public void dispatchWatchEvent(int eventType) {
    for (WatchEventListener watchEventListener : mWatchEventListenerList) {
      dealWatchEvent(watchEventListener, eventType);
    }
  }

  private void dealWatchEvent(WatchEventListener watchEventListener, int eventType) {
    LogUtil.i(TAG, "dealWatchEvent eventType:" + eventType);
    if (watchEventListener == null) {
      return;
    }
    switch (eventType) {
      case EventType.LOW_POWER:
        watchEventListener.onLowPower();
        break;
      case EventType.HIGH_TEMPERATURE:
        watchEventListener.onHighTemperature();
        break;
      case EventType.CLASS_MODE:
        watchEventListener.onClassMode();
        break;
      case EventType.ALARM_CLOCK:
        watchEventListener.onAlarmClock();
        break;
      case EventType.WORK_PLAN_RING:
        watchEventListener.onWorkPlanRing();
        break;
      case EventType.STOP_ALARM_CLOCK:
        watchEventListener.onStopAlarmClock();
        break;
      case EventType.STOP_WORK_PLAN_RING:
        watchEventListener.onStopWorkPlan();
        break;
      case EventType.PHONE_CALL:
        watchEventListener.onPhoneCall();
        break;
      case EventType.VIDEO_CALL:
        watchEventListener.onVideoCall();
        break;
      case EventType.WATCH_LOSS:
        watchEventListener.onWatchLoss();
        break;
      case EventType.PRESS_BACK_HOME:
        watchEventListener.onPressBackHome();
        break;
      case EventType.LONG_BATTERY_LIFE:
        watchEventListener.onLongBatteryLife();
        break;
      // A code with no case here, such as a number outside EventType, calls no callback.
      default:
        break;
    }
  }

  /**
   * Annotation used only as a holder of int constants; because they are compile-time constants,
   * dealWatchEvent can use them as switch case labels.
   */
  public @interface EventType {
    int LOW_POWER = 7;
    int HIGH_TEMPERATURE = 5;
    int CLASS_MODE = 6;
    int ALARM_CLOCK = 1;
    int STOP_ALARM_CLOCK = 2;
    int WORK_PLAN_RING = 3;
    int STOP_WORK_PLAN_RING = 4;
    int PHONE_CALL=8;
    int VIDEO_CALL = 9;
    int WATCH_LOSS = 10;
    int PRESS_BACK_HOME=11;
    int LONG_BATTERY_LIFE=12;
  }
}
