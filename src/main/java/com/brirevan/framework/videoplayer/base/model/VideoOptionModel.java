/*
 * Immutable option passed to players: the constructor used fixes valueType, and only the matching
 * getter carries data while the other holds 0 or null. IjkPlayerManager reads valueType to pick
 * the int or the string setOption overload.
 */
package com.brirevan.framework.videoplayer.base.model;

/**
 * One player option: a category (one of IjkMediaPlayer's OPT_CATEGORY_ values), a name and an
 * integer or text value.
 */
public class VideoOptionModel {

    public static final int VALUE_TYPE_INT = 0;
    public static final int VALUE_TYPE_STRING = 1;

    private final int category;
    private final String name;
    private final int valueType;
    private final int valueInt;
    private final String valueString;

    /**
     * Integer form; valueString stays null.
     */
    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.valueType = VALUE_TYPE_INT;
        this.valueInt = value;
        this.valueString = null;
    }

    /**
     * Text form; valueInt stays 0, and a null value is kept as null.
     */
    public VideoOptionModel(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.valueType = VALUE_TYPE_STRING;
        this.valueInt = 0;
        this.valueString = value;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    /**
     * @return {@link #VALUE_TYPE_INT} or {@link #VALUE_TYPE_STRING}
     */
    public int getValueType() {
        return valueType;
    }

    public int getValueInt() {
        return valueInt;
    }

    public String getValueString() {
        return valueString;
    }

    @Override
    public String toString() {
        // Example: category 1, name "framedrop" and int value 5 give "1:framedrop=5".
        return category + ":" + name + "=" + (valueType == VALUE_TYPE_INT ? String.valueOf(valueInt) : valueString);
    }
}
