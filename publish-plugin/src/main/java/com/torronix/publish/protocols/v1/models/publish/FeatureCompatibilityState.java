package com.torronix.publish.protocols.v1.models.publish;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FeatureCompatibilityState {
    public static final String DECLARED_SUPPORTED = "DECLARED_SUPPORTED";
    public static final String DECLARED_UNSUPPORTED = "DECLARED_UNSUPPORTED";
    public static final String UNDECLARED = "UNDECLARED";

    /**
     * The list is unmodifiable, so getAllStates callers cannot alter the accepted set.
     */
    private static final List<String> ALL_STATES = Collections.unmodifiableList(Arrays.asList(
        DECLARED_SUPPORTED,
        DECLARED_UNSUPPORTED,
        UNDECLARED
    ));

    private FeatureCompatibilityState() {}

    public static List<String> getAllStates() {
        return ALL_STATES;
    }

    /**
     * Validates that a value is one of the supported compatibility states.
     * @param value The state to validate
     * @return The validated state value
     * @throws IllegalArgumentException if value is not a valid state
     */
    public static String validate(String value) throws IllegalArgumentException {
        // A null value is not in the list, so it also throws.
        if (ALL_STATES.contains(value)) {
            return value;
        }
        throw new IllegalArgumentException("Invalid feature compatibility state: " + value);
    }
}
