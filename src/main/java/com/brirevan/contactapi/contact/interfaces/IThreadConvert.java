/*
 * Declares one hook that takes a Runnable and chooses which thread runs it.
 */
package com.brirevan.contactapi.contact.interfaces;

public interface IThreadConvert {

    /**
     * 多线程转换
     */
    void convert(Runnable runnable);
}
