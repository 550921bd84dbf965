package com.brirevan.contactapi.contacthead.impl;

/**
 * Loads contacts' head pictures and dresses and shows them on views.
 */
public class ContactHeadManager {
}
