package com.brirevan.contactapi.contacthead.config;

/**
 * How a contact's head picture is loaded and shown.
 */
public class ContactHeadManagerConfig {
}
