package com.brirevan.utils.system;

import java.util.Arrays;

/**
 * The feature ids that one watch variant supports.
 */
public final class FunList {

    private final int[] funs;

    private FunList(int[] funs) {
        this.funs = funs;
    }

    public static FunList newInstance(int... funs) {
        return new FunList(funs == null ? new int[0] : funs.clone());
    }

    boolean has(int fun) {
        for (int f : funs) {
            if (f == fun) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "FunList" + Arrays.toString(funs);
    }
}
