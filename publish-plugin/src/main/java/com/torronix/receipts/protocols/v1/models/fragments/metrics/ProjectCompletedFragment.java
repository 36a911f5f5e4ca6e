/*
 * Records a project's end with a failure text.
 */
package com.torronix.receipts.protocols.v1.models.fragments.metrics;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

public class ProjectCompletedFragment extends ExecutionCompletedFragment {
    private final String failure;

    public ProjectCompletedFragment(long time, long freeMemory, long freeDisk, boolean successful, String failure) {
        // The hash of the failure text is the partial hash passed up; successful is stored but not
        // hashed here.
        super(ReceiptFragmentType.PROJECT_COMPLETED, Hasher.hash(failure), time, successful, freeMemory, freeDisk);
        this.failure = failure;
    }

    public String getFailure() {
        return failure;
    }
}
