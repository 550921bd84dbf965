/*
 * Wraps one shared Gson instance: toJSON serialises anything, fromJSON parses into a class, and
 * toCollection builds a parameterised type so list elements come back as the requested class.
 */
package com.brirevan.utils.encode;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Gson-based conversion between objects and JSON text; parsing yields null instead of throwing.
 */
public final class JSONUtil {

    private static final String TAG = "JSONUtil";

    /**
     * Gson is thread-safe, so one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    /**
     * Static helpers only; throwing stops instantiation even through reflection.
     */
    private JSONUtil() {
        throw new AssertionError();
    }

    /**
     * Serialises the object, for example a bean, a list or an array, to JSON; null gives the
     * text "null".
     */
    public static String toJSON(Object object) {
        // Gson's defaults apply, so fields holding null are left out of the output.
        return GSON.toJson(object);
    }

    /**
     * Parses JSON into an object of the given class.
     *
     * @return the object, or null when the text is null, empty or not valid JSON for that class
     */
    public static <T> T fromJSON(String json, Class<T> clazz) {
        // Null or empty text returns before Gson is called, so nothing is logged for it.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A JsonParseException, which covers malformed text, is caught and logged; the literal
            // text "null" parses without error and also yields null.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.w(TAG, "fromJSON fail, class: " + clazz, e);
            return null;
        }
    }

    /**
     * Parses a JSON array into a collection whose elements are of the given class. For an
     * interface such as List or Set, Gson picks the implementation (ArrayList, LinkedHashSet).
     *
     * @param collectionClass the collection type to build, e.g. List.class or ArrayList.class
     * @param elementClass    the type of each element
     * @return the collection, or null when the text is null, empty or not a valid JSON array of
     *         that element type
     */
    @SuppressWarnings("rawtypes")
    public static <C extends Collection<E>, E> C toCollection(String json,
            Class<? extends Collection> collectionClass, Class<E> elementClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Without this type Gson would see only the raw collection and fill it with its own
        // generic maps; for example List.class and User.class give the type List<User>.
        Type type = TypeToken.getParameterized(collectionClass, elementClass).getType();
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil.w(TAG, "toCollection fail, collection: " + collectionClass
                    + ", element: " + elementClass, e);
            return null;
        }
    }
}
