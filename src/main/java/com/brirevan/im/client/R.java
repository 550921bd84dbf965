package com.brirevan.im.client;

public final class R {
    private R() { }
}
