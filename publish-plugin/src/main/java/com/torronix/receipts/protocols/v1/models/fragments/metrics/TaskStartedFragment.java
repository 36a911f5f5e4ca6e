/*
 * Records a task's start with its name, path and class.
 */
package com.torronix.receipts.protocols.v1.models.fragments.metrics;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

public class TaskStartedFragment extends ExecutionFragment {
  private final String path;
  private final String taskClass;
  private final String name;

  public TaskStartedFragment(long time, long freeMemory, long freeDisk, String name, String path, String taskClass) {
    // Path and class, in that order, form the partial hash; name is stored but not hashed. Two
    // starts that differ only in name therefore share the same partial hash.
    super(ReceiptFragmentType.TASK_STARTED, Hasher.hashMultiple(path, taskClass), time, freeMemory, freeDisk);
    this.path = path;
    this.name = name;
    this.taskClass = taskClass;
  }

  public String getPath() {
    return path;
  }

  public String getTaskClass() {
    return taskClass;
  }

  public String getName() {
    return name;
  }
}
