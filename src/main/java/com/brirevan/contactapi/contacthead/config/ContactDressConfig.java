package com.brirevan.contactapi.contacthead.config;

/**
 * How a contact's dress is loaded and shown.
 */
public class ContactDressConfig {
}
