/*
 * Stand-in for the support library's dynamic-animation module (android.support.animation), written
 * here because no package registry this project can reach serves that module. Only the members the
 * app calls are here.
 */
package android.support.animation;

/**
 * A named float property of objects of type T that an animation can read and write, for example
 * the translationY of a View.
 *
 * @param <T> the type of object the property belongs to
 */
public abstract class FloatPropertyCompat<T> {

    private final String mPropertyName;

    /**
     * @param name the property's name, used only for logging
     */
    public FloatPropertyCompat(String name) {
        mPropertyName = name;
    }

    /**
     * @return the property's current value on the given object
     */
    public abstract float getValue(T object);

    /**
     * Writes the property's value on the given object.
     */
    public abstract void setValue(T object, float value);

    String getName() {
        return mPropertyName;
    }
}
