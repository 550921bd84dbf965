/*
 * Stand-in for the watch's big-data collector's settings, which ConfigAgent keeps; the stand-in
 * collector uploads nothing, so it reads none.
 */
package com.brirevan.bigdata.collector.config;

public class BehaviorConfig {
}
