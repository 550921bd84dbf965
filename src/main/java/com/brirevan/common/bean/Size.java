/*
 * A mutable pair of ints with value equality. It works as a map key only as long as it is not
 * changed while it is stored.
 */
package com.brirevan.common.bean;

/**
 * A width and a height in pixels, e.g. of a photo or of the output video. Two sizes are equal
 * when both their widths and their heights are.
 */
public class Size {

    private int width;

    private int height;

    /**
     * A 0x0 size, to be filled in with the setters.
     */
    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass compare equal to a Size with the same numbers, and it returns
        // false for null.
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal sizes give equal hashes. For example, 1280x720 gives 31 * 1280
        // + 720 = 40400.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        // Prints in the form width x height, for example 1280x720, with no class name.
        return width + "x" + height;
    }
}
