/*
 * Base of the metrics fragments: holds the time, free memory and free disk values and builds the
 * fragment's hash before handing it to ReceiptFragment.
 */
package com.torronix.receipts.protocols.v1.models.fragments.metrics;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.ReceiptFragment;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

public abstract class ExecutionFragment extends ReceiptFragment {
    private final long time;
    private final long freeMemory;
    private final long freeDisk;

    public ExecutionFragment(ReceiptFragmentType type, String childPartialHash, long time, long freeMemory, long freeDisk) {
        // The input order is type name, the three numbers as decimal text, then the subclass's
        // partial hash; changing any of these changes the hash.
        super(type, Hasher.hashMultiple(type.toString(), time + "", freeMemory + "", freeDisk + "", childPartialHash));
        this.freeMemory = freeMemory;
        this.time = time;
        this.freeDisk = freeDisk;
    }

    public long getTime() {
        return time;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public long getFreeDisk() {
        return freeDisk;
    }
}
