/*
 * Stand-in for the support library's dynamic-animation module (android.support.animation), written
 * here because no package registry this project can reach serves that module. Only the members the
 * app calls are here.
 */
package android.support.animation;

/**
 * Animates a float property with a {@link SpringForce}: each frame the value and velocity move
 * along the spring towards its final position, and the animation ends once both are too small to
 * see.
 */
public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    private SpringForce mSpring;

    /**
     * @param object   the object whose property is animated, for example a View
     * @param property the property to animate, for example {@link #SCALE_X}
     */
    public <K> SpringAnimation(K object, FloatPropertyCompat<K> property) {
        super(object, property);
    }

    /**
     * @return the spring in use, or null before one is set or made by
     * {@link #animateToFinalPosition(float)}
     */
    public SpringForce getSpring() {
        return mSpring;
    }

    /**
     * Uses the given spring; its settings may still be changed afterwards.
     *
     * @return this animation, for chaining
     */
    public SpringAnimation setSpring(SpringForce force) {
        mSpring = force;
        return this;
    }

    /**
     * Sets the spring's final position and starts the animation if it is not running; a running
     * one turns towards the new position with its current velocity. A default spring is made when
     * none is set. Must be called on the main thread.
     */
    public void animateToFinalPosition(float finalPosition) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setFinalPosition(finalPosition);
        start();
    }

    @Override
    void onStart() {
        // The support library runs this check inside start() and throws to its caller; this stub
        // checks on the first frame instead, so the exception comes out of the Choreographer frame
        // callback.
        if (mSpring == null || !mSpring.hasFinalPosition()) {
            throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final"
                    + " position or a spring force needs to be set.");
        }
    }

    @Override
    boolean updateValueAndVelocity(long deltaNanos) {
        double[] next = mSpring.step(mValue, mVelocity, deltaNanos / 1e9);
        mValue = (float) next[0];
        mVelocity = (float) next[1];
        if (mSpring.isAtEquilibrium(mValue, mVelocity, getValueThreshold(),
                getVelocityThreshold())) {
            // Land exactly on the final position.
            mValue = mSpring.getFinalPosition();
            mVelocity = 0f;
            return true;
        }
        return false;
    }
}
