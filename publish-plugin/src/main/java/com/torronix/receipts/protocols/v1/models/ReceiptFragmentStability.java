package com.torronix.receipts.protocols.v1.models;

/**
 * WARNING: Do not change this enum. It is part of the protocol.
 * The order of the enum values MUST NOT change, new values must be added to the end of the list.
 * A complete breakdown of how receipt fragments vary across contexts is recommended to ensure that categorisation is
 * correct and their purpose is fully understood.
 */
public enum ReceiptFragmentStability {

    /**
     * These fragments do not depend on project lifecycle or build lifecycle. They are considered universal within the
     * context of all builds under the same build cache instance. For example, they may vary from organization to organization
     * depending on where their build cache instances are provisioned.
     * */
    CROSS_PROJECT,

    /**
     * These fragments do not depend on the phase of the build lifecycle but are unique to a particular project lifecycle.
     * They should be uploaded after the configuration phase and uniquely identifiable by the project path.
     * During the execution phase, a check should be performed to make sure the project has not changed.
     */
    PER_PROJECT,

    /**
     * These fragments depend on the phase of the build lifecycle and are unique to the build lifecycle. As such they should
     * be uniquely scoped to the initialization phase and not change after that. A unique identifier should also be provided
     * to scope this to a given build.
     */
    PER_BUILD
}
