/*
 * Records a task's end with its path, class, skip, execution and work flags, skip and failure
 * messages, and dependency list. The constructor hashes three of these into the partial hash
 * handed up to ExecutionCompletedFragment. That class forwards it to ExecutionFragment for the
 * final fragment hash.
 */
package com.torronix.receipts.protocols.v1.models.fragments.metrics;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

import java.util.List;

public class TaskCompletedFragment extends ExecutionCompletedFragment {
    private final String path;
    private final String taskClass;
    private final boolean skipped;
    private final boolean executed;
    private final boolean didWork;
    private final String skipMessage;
    private final String failureMessage;
    private final List<String> dependencies;

    public TaskCompletedFragment(long time, long freeMemory, long freeDisk,
        String path, String taskClass, boolean successful, boolean skipped, boolean executed, boolean didWork, String skipMessage, String failureMessage, List<String> dependencies) {
        // Only path, skipped as "true" or "false", and taskClass enter the hash, in that order.
        // executed, didWork, both messages, dependencies and successful are stored but do not
        // affect it.
        super(ReceiptFragmentType.TASK_COMPLETED, Hasher.hashMultiple(path, skipped + "", taskClass), time, successful, freeMemory, freeDisk);
        this.path = path;
        this.skipped = skipped;
        this.taskClass = taskClass;
        this.executed = executed;
        this.didWork = didWork;
        this.skipMessage = skipMessage;
        this.failureMessage = failureMessage;
        // The list reference is kept as passed, so later changes by the caller show through
        // getDependencies.
        this.dependencies = dependencies;
    }

    public String getPath() {
        return path;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public String getTaskClass() {
        return taskClass;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public boolean isExecuted() {
        return this.executed;
    }

    public boolean isDidWork() {
        return this.didWork;
    }

    public String getSkipMessage() {
        return this.skipMessage;
    }

    public List<String> getDependencies() {
        return dependencies;
    }
}
