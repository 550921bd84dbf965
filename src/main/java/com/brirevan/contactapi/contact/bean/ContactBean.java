/*
 * Carries one friend watch id, read through the getter and printed by toString; nothing in this
 * class sets it, so a new instance holds null.
 */
package com.brirevan.contactapi.contact.bean;

/**
 * One contact of the watch, as the contact service hands it on: here the watch id of the friend.
 */
public class ContactBean {

    private String friendWatchId;

    public String getFriendWatchId() {
        return friendWatchId;
    }

    @Override
    public String toString() {
        return "ContactBean{" +
                "friendWatchId='" + friendWatchId + '\'' +
                '}';
    }
}
