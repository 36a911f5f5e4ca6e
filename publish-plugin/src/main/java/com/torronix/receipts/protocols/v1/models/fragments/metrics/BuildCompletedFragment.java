/*
 * Records a build's end as a receipt fragment with the requested task names, offline and refresh
 * flags, start time and elapsed timings. The constructor folds five of these values into a partial
 * hash, which the parent classes combine with the shared time, memory, disk and success values.
 */
package com.torronix.receipts.protocols.v1.models.fragments.metrics;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

import java.util.List;

public class BuildCompletedFragment extends ExecutionCompletedFragment {
    private final List<String> taskNames;
    private final long buildStarted;
    private final boolean offline;
    private final boolean refreshDependencies;
    private final long elapsedProjectsConfiguration;
    private final long elapsedTotal;

    public BuildCompletedFragment(long time, long freeMemory, long freeDisk, boolean successful, List<String> taskNames, boolean offline, boolean refreshDependencies, long buildStarted, long elapsedProjectsConfiguration, long elapsedTotal) {
        // Each value becomes text by concatenation, so true gives "true" and 1700 gives "1700".
        // The hash takes them in a fixed order: offline, refresh, started, configuration, total.
        // taskNames and successful are left out of it.
        super(ReceiptFragmentType.BUILD_COMPLETED, Hasher.hashMultiple(offline + "", refreshDependencies+"", buildStarted + "", elapsedProjectsConfiguration + "", elapsedTotal + ""), time, successful, freeMemory, freeDisk);
        this.taskNames = taskNames;
        this.offline = offline;
        this.refreshDependencies = refreshDependencies;
        this.buildStarted = buildStarted;
        this.elapsedProjectsConfiguration = elapsedProjectsConfiguration;
        this.elapsedTotal = elapsedTotal;
    }

    public long getElapsedProjectsConfiguration() {
        return elapsedProjectsConfiguration;
    }

    public long getElapsedTotal() {
        return elapsedTotal;
    }

    public long getBuildStarted() {
        return buildStarted;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isRefreshDependencies() {
        return refreshDependencies;
    }

    public List<String> getTaskNames() {
        return taskNames;
    }
}
