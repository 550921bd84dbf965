/*
 * Holds the limit of nine items passed to the smart cut picker strategy.
 */
package com.brirevan.production.module.smartcut.data;

public interface Constants{
    interface SelectNumLimit {
        int TOTAL_NUM = 9;
    }
}
