/*
 * Two public ints with no checks; nothing keeps start at or below end.
 */
package com.veltatix.photoalbum;

/**
 * A range of a string, from start (included) to end (excluded), as String.substring takes it.
 */
public class SubStringIndex {

    public int start;

    public int end;
}
