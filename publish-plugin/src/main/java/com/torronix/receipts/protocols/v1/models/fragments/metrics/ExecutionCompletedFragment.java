/*
 * Adds a success flag to execution fragments. It passes the child's partial hash unchanged to
 * ExecutionFragment, so the flag itself never enters the hash.
 */
package com.torronix.receipts.protocols.v1.models.fragments.metrics;

import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

abstract class ExecutionCompletedFragment extends ExecutionFragment {
    private final boolean successful;
    public ExecutionCompletedFragment(ReceiptFragmentType type, String childPartialHash, long time, boolean successful, long freeMemory, long freeDisk) {
        super(type, childPartialHash, time, freeMemory, freeDisk);
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
