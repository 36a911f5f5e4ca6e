package com.torronix.receipts.protocols.v1.models.fragments;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.ReceiptFragment;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

/**
 * WARNING: Do not change this class. It is part of the protocol.
 * The class design is used to translate from JSON to a Java class instance and this must be compatible across versions.
 * To modify this class safely, there are broad patterns that can help guide design:
 *  - Any change to this class must be backwards compatible with previous and unknown future versions
 *  - Fields may be added/removed from the JSON request. When removing any JSON field, it must be marked as ignorable.
 *  - Fields may be added to the class but these should be nullable and the server should provide suitable defaults.
 *  - Fields may be removed but the field should be kept in the class for backwards compatibility.
 *  - Fields may be renamed but should keep the @JsonProperty annotation or a custom deserializer must be provided.
 *
 * The result of the build.
 */
public class BuildResultFragment extends ReceiptFragment {

    /**
     * A failure message means that the build was not successful.
     */
    private final String failureMessage;

    private final String failureExceptionClassname;
    private final String stacktrace;

    public BuildResultFragment(String failureMessage, String failureExceptionClassname, String stacktrace) {
        super(ReceiptFragmentType.BUILD_RESULT, Hasher.hashMultiple(failureMessage, failureExceptionClassname, Hasher.hash(stacktrace)));
        this.failureMessage = failureMessage;
        this.failureExceptionClassname = failureExceptionClassname;
        this.stacktrace = stacktrace;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public boolean isSuccessful() {
        return failureMessage == null;
    }

    public String getFailureExceptionClassname() {
        return failureExceptionClassname;
    }

    public String getStacktrace() {
        return stacktrace;
    }
}
