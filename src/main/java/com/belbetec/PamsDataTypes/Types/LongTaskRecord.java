/*
 * Holds the ltuuid of one long running task; it is null until setUuid is called and is stored and
 * returned unchanged.
 */
package com.belbetec.PamsDataTypes.Types;

/**
 * A long running task (a row of the longtask table) that a job is given in its parameters under
 * "record"; the job files its results and cancels under the task's ltuuid.
 */
public class LongTaskRecord {

    private String uuid = null;

    public LongTaskRecord() {
    }

    /** The task's ltuuid. */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
