/*
 * Stand-in for the watch platform's batch of GNSS fixes (see IGnssBatchData): the field
 * XtcGnssBatchDataManager reads.
 */
package com.brirevan.loc;

import java.util.ArrayList;
import java.util.List;

public class GnssBatchDataBean {

    public List<Read> readlist = new ArrayList<>();
}
