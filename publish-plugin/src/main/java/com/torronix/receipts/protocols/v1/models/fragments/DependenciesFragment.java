package com.torronix.receipts.protocols.v1.models.fragments;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.Hashable;
import com.torronix.receipts.protocols.v1.models.ReceiptFragment;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

import java.util.List;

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
 * A fragment of data to model information on dependencies.
 */
public class DependenciesFragment extends ReceiptFragment {

    private final List<Dependency> dependencies;

    public DependenciesFragment(List<Dependency> dependencies) {
        super(ReceiptFragmentType.DEPENDENCIES, Hasher.hashMultiple(dependencies));
        this.dependencies = dependencies;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    /**
     * Captures the dependencies of a single resolved or unresolved dependency resolution node.
     */
    public static class Dependency implements Hashable {
        // Only set if resolved and part of the same build.
        private final String projectPath;
        // Uniquely identify the id of a dependency and is always set.
        private final String idHash;
        // Only set when unresolved, otherwise accomplished via versions and modules
        private final String dependencyProjectPath;
        // These are set only when the dependency has been resolved
        private final String groupId;
        private final String artifactId;
        private final String version;
        private final String selectedHash;

        // Parent is null when the dependency is a root.
        private final String parentHash;

        private final String configuration;

        private final String selectedReason;
        private final String attemptedReason;

        private final boolean isResolved;
        private final boolean isExpected;
        private final boolean isForced;
        private final boolean isSelectedByRule;
        private final boolean isConflictResolution;

        // Whether resolving this dependency failed.
        private final boolean failed;

        public Dependency(String projectPath, String idHash, String dependencyProjectPath, String groupId, String artifactId, String version, String selectedHash, String parentHash, String configuration, String selectedReason, String attemptedReason, boolean isResolved, boolean isExpected, boolean isForced, boolean isSelectedByRule, boolean isConflictResolution, boolean failed) {
            this.projectPath = projectPath;
            this.idHash = idHash;
            this.dependencyProjectPath = dependencyProjectPath;
            this.groupId = groupId;
            this.version = version;
            this.selectedHash = selectedHash;
            this.parentHash = parentHash;
            this.artifactId = artifactId;
            this.configuration = configuration;
            this.isResolved = isResolved;
            this.failed = failed;
            this.selectedReason = selectedReason;
            this.attemptedReason = attemptedReason;
            this.isExpected = isExpected;
            this.isForced = isForced;
            this.isSelectedByRule = isSelectedByRule;
            this.isConflictResolution = isConflictResolution;
        }

        public String getConfiguration() {
            return configuration;
        }

        public boolean isFailed() {
            return failed;
        }

        public String getSelectedReason() {
            return selectedReason;
        }

        public String getAttemptedReason() {
            return attemptedReason;
        }

        public boolean isExpected() {
            return isExpected;
        }

        public boolean isForced() {
            return isForced;
        }

        public boolean isSelectedByRule() {
            return isSelectedByRule;
        }

        public boolean isConflictResolution() {
            return isConflictResolution;
        }

        public String getIdHash() {
            return idHash;
        }

        public String getProjectPath() {
            return projectPath;
        }

        /**
         *
         * @return the group of this dependency when it has been resolved, or null otherwise
         */
        public String getGroupId() {
            return groupId;
        }

        /**
         *
         * @return the artifact of this dependency when it has been resolved, or null otherwise
         */
        public String getArtifactId() {
            return artifactId;
        }

        /**
         *
         * @return the version of this dependency when it has been resolved, or null otherwise
         */
        public String getVersion() {
            return version;
        }

        public String getParentHash() {
            return parentHash;
        }

        public boolean isProjectDependent() {
            return projectPath != null;
        }

        public boolean isModuleDependent() {
            return groupId != null;
        }

        public boolean isResolved() {
            return isResolved;
        }

        public String getSelectedHash() {
            return selectedHash;
        }

        public String getDependencyProjectPath() {
            return dependencyProjectPath;
        }

        @Override
        public String getHash() {
            return Hasher.hashMultiple(projectPath, idHash, dependencyProjectPath, groupId, artifactId, version, selectedHash, parentHash, configuration, selectedReason, attemptedReason, "" + isResolved, "" + isExpected, "" + isForced, "" + isSelectedByRule, "" + isConflictResolution, "" + failed);
        }
    }
}
