/*
 * Turns system and app broadcasts into WatchEventManager event codes. getFilter builds an
 * IntentFilter holding only the actions behind the requested codes, and WatchEventManager
 * registers this receiver with it. onReceive maps each arriving action back to a code and hands it
 * to the manager's dispatchWatchEvent. The action-to-code mapping lives in both onReceive and
 * getFilter, so a new event needs a case in each, as well as an EventType constant and a branch in
 * dealWatchEvent.
 */
package com.brirevan.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.brirevan.log.LogUtil;

public class WatchEventReceiver extends BroadcastReceiver {

  private static final String TAG = "WatchEventReceiver";

  public static final String ACTION_POWER_LOW = "xtc.setting.action.POWER_SAVE_CHANGE";

  /**
   * HIGH_TEMPERATURE1 and HIGH_TEMPERATURE2 both map to the single EventType.HIGH_TEMPERATURE, in
   * both the filter and onReceive.
   */
  public static final String HIGH_TEMPERATURE1 = "android.intent.action.KILL_APP";

  public static final String HIGH_TEMPERATURE2 = "android.intent.action.BT_SHUT_DOWN";

  private static final String ACTION_WORKPLAN_STOP = "com.brirevan.workplan.ring.stop";

  public static final String ACTION_WORKPLAN_START = "com.brirevan.workplan.ring.start";

  public static final String ACTION_CLOCK_STOP = "com.brirevan.alarmclock.action.ALARM_STOP";

  public static final String ACTION_ALARM_CLOCK = "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING";

  public static final String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";

  /**
   * The platform phone-state broadcast; every such broadcast is reported as PHONE_CALL without its
   * extras being read.
   */
  public static final String PHONE_CALL = "android.intent.action.PHONE_STATE";

  public static final String BROADCAST_VIDEO_CALL = "com.brirevan.videochat.callin";

  public static final String ACTION_WATCH_LOSS = "com.brirevan.setting.WATCH.LOSS";

  public static final String ACTION_POWER_KEY = "com.brirevan.i3launcher.module.powerkey.event.broadcast";

  public static final String ACTION_LONG_BATTERY_LIFE_CHANGE = "com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE";

  public static final String EXTRA_IS_LONG_BATTERY_LIFE = "com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE";

  /**
   * Fetched on the first broadcast and then cached; since the manager is a singleton, this is the
   * same object WatchEventManager.getInstance returns elsewhere.
   */
  private WatchEventManager watchEventManager;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (watchEventManager == null) {
      watchEventManager = WatchEventManager.getInstance();
    }
    LogUtil.i(TAG, "onReceive action:" + intent.getAction());
    // A String switch compares with equals; an action with no case falls to default and dispatches
    // nothing.
    switch (intent.getAction()) {
      case ACTION_CLASS_MODE:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.CLASS_MODE);
        break;
      case ACTION_CLOCK_STOP:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.STOP_ALARM_CLOCK);
        break;
      case ACTION_ALARM_CLOCK:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.ALARM_CLOCK);
        break;
      case ACTION_WORKPLAN_STOP:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.STOP_WORK_PLAN_RING);
        break;
      case ACTION_WORKPLAN_START:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.WORK_PLAN_RING);
        break;
      case HIGH_TEMPERATURE1:
      // Either high-temperature action produces the same HIGH_TEMPERATURE event.
      case HIGH_TEMPERATURE2:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.HIGH_TEMPERATURE);
        break;
      case ACTION_POWER_LOW:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.LOW_POWER);
        break;
      case PHONE_CALL:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.PHONE_CALL);
        break;
      case BROADCAST_VIDEO_CALL:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.VIDEO_CALL);
        break;
      case ACTION_WATCH_LOSS:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.WATCH_LOSS);
        break;
      // Screen-off and power-connected have cases that dispatch no event.
      case Intent.ACTION_SCREEN_OFF:
        break;
      case Intent.ACTION_POWER_CONNECTED:
        break;
      case ACTION_POWER_KEY:
        // The power-key action is reported to listeners as PRESS_BACK_HOME.
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.PRESS_BACK_HOME);
        break;
      case ACTION_LONG_BATTERY_LIFE_CHANGE:
        watchEventManager.dispatchWatchEvent(WatchEventManager.EventType.LONG_BATTERY_LIFE);
        break;
      default:
        break;
    }
  }

  /**
   * Accepts any number of EventType codes; with none, the returned filter has no actions.
   */
  public IntentFilter getFilter(int... eventType) {
    IntentFilter filter = new IntentFilter();
    // The SparseArray works as a set of requested codes: duplicate codes collapse to one entry,
    // and get returns null for any code not requested.
    SparseArray<Integer> mSparseArray = new SparseArray<Integer>();
    for (int type : eventType) {
      mSparseArray.put(type, type);
    }
    // Example: getFilter(EventType.HIGH_TEMPERATURE, EventType.LOW_POWER) stores keys 5 and 7, so
    // only the low-power and high-temperature checks pass, adding three actions in all. Codes that
    // match no check add nothing.
    if (mSparseArray.get(WatchEventManager.EventType.WORK_PLAN_RING) != null) {
      filter.addAction(ACTION_WORKPLAN_START);
    }
    if (mSparseArray.get(WatchEventManager.EventType.STOP_WORK_PLAN_RING) != null) {
      filter.addAction(ACTION_WORKPLAN_STOP);
    }
    if (mSparseArray.get(WatchEventManager.EventType.ALARM_CLOCK) != null) {
      filter.addAction(ACTION_ALARM_CLOCK);
    }
    if (mSparseArray.get(WatchEventManager.EventType.STOP_ALARM_CLOCK) != null) {
      filter.addAction(ACTION_CLOCK_STOP);
    }
    if (mSparseArray.get(WatchEventManager.EventType.CLASS_MODE) != null) {
      filter.addAction(ACTION_CLASS_MODE);
    }
    if (mSparseArray.get(WatchEventManager.EventType.LOW_POWER) != null) {
      filter.addAction(ACTION_POWER_LOW);
    }
    if (mSparseArray.get(WatchEventManager.EventType.HIGH_TEMPERATURE) != null) {
      filter.addAction(HIGH_TEMPERATURE1);
      filter.addAction(HIGH_TEMPERATURE2);
    }
    if (mSparseArray.get(WatchEventManager.EventType.PHONE_CALL) != null) {
      filter.addAction(PHONE_CALL);
    }
    if (mSparseArray.get(WatchEventManager.EventType.VIDEO_CALL) != null) {
      filter.addAction(BROADCAST_VIDEO_CALL);
    }
    if (mSparseArray.get(WatchEventManager.EventType.WATCH_LOSS) != null) {
      filter.addAction(ACTION_WATCH_LOSS);
    }
    if (mSparseArray.get(WatchEventManager.EventType.LONG_BATTERY_LIFE) != null) {
      filter.addAction(ACTION_LONG_BATTERY_LIFE_CHANGE);
    }
    if (mSparseArray.get(WatchEventManager.EventType.PRESS_BACK_HOME) != null) {
      filter.addAction(ACTION_POWER_KEY);
    }
    return filter;
  }
}
