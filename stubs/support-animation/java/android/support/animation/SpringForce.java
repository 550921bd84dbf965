/*
 * Stand-in for the support library's dynamic-animation module (android.support.animation), written
 * here because no package registry this project can reach serves that module. Only the members the
 * app calls are here.
 */
package android.support.animation;

/**
 * A damped spring of unit mass pulling a value towards a final position. The stiffness sets how
 * fast it moves (its natural angular frequency is the square root of the stiffness) and the
 * damping ratio how much it oscillates: below 1 it overshoots and bounces, at 1 it returns as fast
 * as it can without overshooting, above 1 it creeps back.
 */
public final class SpringForce {

    /**
     * Damping ratio of a spring that returns without any bounce (critically damped).
     */
    public static final float DAMPING_RATIO_NO_BOUNCY = 1f;

    private static final float DEFAULT_STIFFNESS = 1500f;
    private static final float DEFAULT_DAMPING_RATIO = 0.5f;

    private double mNaturalFreq = Math.sqrt(DEFAULT_STIFFNESS);
    private double mDampingRatio = DEFAULT_DAMPING_RATIO;
    private double mFinalPosition = Double.MAX_VALUE;
    private boolean mFinalPositionSet;

    /**
     * Creates a spring of stiffness 1500 and damping ratio 0.5, with no final position yet.
     */
    public SpringForce() {
    }

    /**
     * @param stiffness greater than 0; the spring's force per unit of displacement
     * @return this spring, for chaining
     */
    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        mNaturalFreq = Math.sqrt(stiffness);
        return this;
    }

    /**
     * @param dampingRatio 0 or more; 1 is critically damped
     * @return this spring, for chaining
     */
    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        mDampingRatio = dampingRatio;
        return this;
    }

    void setFinalPosition(float finalPosition) {
        mFinalPosition = finalPosition;
        mFinalPositionSet = true;
    }

    boolean hasFinalPosition() {
        return mFinalPositionSet;
    }

    float getFinalPosition() {
        return (float) mFinalPosition;
    }

    /**
     * True once the value is within valueThreshold of the final position and moves slower than
     * velocityThreshold.
     */
    boolean isAtEquilibrium(double value, double velocity, double valueThreshold,
                            double velocityThreshold) {
        return Math.abs(velocity) < velocityThreshold
                && Math.abs(value - mFinalPosition) < valueThreshold;
    }

    /**
     * Advances the spring by deltaSeconds from the given value and velocity with the exact solution
     * of the damped oscillator, so long frames do not make it unstable.
     *
     * @return {new value, new velocity}
     */
    double[] step(double value, double velocity, double deltaSeconds) {
        double w0 = mNaturalFreq;
        double zeta = mDampingRatio;
        double x0 = value - mFinalPosition;
        double v0 = velocity;
        double t = deltaSeconds;
        double x;
        double v;
        if (zeta > 1) {
            // Overdamped: two decaying exponentials.
            double root = w0 * Math.sqrt(zeta * zeta - 1);
            double r1 = -zeta * w0 + root;
            double r2 = -zeta * w0 - root;
            double c2 = (v0 - r1 * x0) / (r2 - r1);
            double c1 = x0 - c2;
            double e1 = Math.exp(r1 * t);
            double e2 = Math.exp(r2 * t);
            x = c1 * e1 + c2 * e2;
            v = c1 * r1 * e1 + c2 * r2 * e2;
        } else if (zeta == 1) {
            // Critically damped.
            double c1 = x0;
            double c2 = v0 + w0 * x0;
            double e = Math.exp(-w0 * t);
            x = (c1 + c2 * t) * e;
            v = (c2 - w0 * (c1 + c2 * t)) * e;
        } else {
            // Underdamped: a decaying oscillation.
            double wd = w0 * Math.sqrt(1 - zeta * zeta);
            double c1 = x0;
            double c2 = (v0 + zeta * w0 * x0) / wd;
            double e = Math.exp(-zeta * w0 * t);
            double cos = Math.cos(wd * t);
            double sin = Math.sin(wd * t);
            x = e * (c1 * cos + c2 * sin);
            v = -zeta * w0 * x + e * (-c1 * wd * sin + c2 * wd * cos);
        }
        return new double[]{x + mFinalPosition, v};
    }
}
