/*
 * Declaration order matters: the executors compare ordinals, so HIGH runs before MEDIUM and MEDIUM
 * before LOW.
 */
package com.brirevan.downloadlib;

/**
 * Priority of a download request. Requests waiting in an executor queue are taken highest
 * priority first, and in the order they were added within one priority.
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH
}
