/*
 * Records a project's start with its path.
 */
package com.torronix.receipts.protocols.v1.models.fragments.metrics;

import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

public class ProjectStartedFragment extends ExecutionFragment {
    private final String path;

    public ProjectStartedFragment(long time, long freeMemory, long freeDisk, String path) {
        // The raw path, not a hash of it, is passed as the partial hash, so ExecutionFragment
        // mixes it in directly.
        super(ReceiptFragmentType.PROJECT_STARTED, path, time, freeMemory, freeDisk);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
