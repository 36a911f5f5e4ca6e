package com.torronix.receipts.protocols.v1.models;

/**
 * WARNING: Do not change this enum. It is part of the protocol.
 * The order of the enum values MUST NOT change, new values must be added to the end of the list.
 *
 * This enum serves two important purposed defined by the protocol.
 *
 * As this enum exists in singular place and receipt fragment types are declared in multiple places this enum provides
 * a safe way of identifying receipt fragment types.
 *
 * As the plugin tracks build steps and generates receipt fragments for these orders matter. Hence, fragments for a
 * given phase are uploaded and cached on the build cache before the next phase starts. This makes it possible for the
 * subsequent fragments to lookup caches if they need to be associated with previous fragments (think task -> project mapping).
 * If you ever add new fragment types please make sure they match the lifecycle and your next protocol versions does not
 * require a change of order later.
*/
public enum ReceiptFragmentType {
    PROJECT("project", ReceiptFragmentStability.PER_PROJECT),
    PROJECT_STARTED("project_started", ReceiptFragmentStability.PER_BUILD),
    PROJECT_COMPLETED("project_completed", ReceiptFragmentStability.PER_BUILD),
    BUILD_RESULT("build_result", ReceiptFragmentStability.PER_BUILD),
    BUILD_COMPLETED("build_completed", ReceiptFragmentStability.PER_BUILD),
    DEPENDENCIES("dependencies", ReceiptFragmentStability.PER_PROJECT),
    SYSTEM("system", ReceiptFragmentStability.CROSS_PROJECT),
    TASK_STARTED("task_started", ReceiptFragmentStability.PER_BUILD),
    TASK_COMPLETED("task_completed", ReceiptFragmentStability.PER_BUILD),
    VCS("vcs", ReceiptFragmentStability.PER_PROJECT);

    private final String id;
    private final ReceiptFragmentStability stability;

    ReceiptFragmentType(String id, ReceiptFragmentStability stability) {
        this.id = id;
        this.stability = stability;
    }

    public ReceiptFragmentStability getStability() {
        return stability;
    }

    public String getId() {
        return id;
    }

    public static ReceiptFragmentType forId(String id) {
        for (ReceiptFragmentType type : ReceiptFragmentType.values()) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find receipt fragment type for id " + id);
    }
}
