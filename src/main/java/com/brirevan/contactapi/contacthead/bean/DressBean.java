package com.brirevan.contactapi.contacthead.bean;

/**
 * A contact's dress (the frame shown around the contact's head).
 */
public class DressBean {
}
