package com.torronix.receipts.protocols.v1.models.fragments;

import com.torronix.protocols.util.Hasher;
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
 * This models the version control system for a project and the particular revision that this project was built at.
 */
public class VcsFragment extends ReceiptFragment {

    private final String vcsType;
    private final String commit;
    private final String branch;
    private final boolean isDirty;
    private final String buildFilePath;
    private final boolean isDirtyBuildScript;
    private final List<String> vcsUrls;

    public VcsFragment(String vcsType, String commit, String branch, List<String> vcsUrls, boolean isDirty, String buildFilePath, boolean isDirtyBuildScript) {
        super(ReceiptFragmentType.VCS, Hasher.hashMultiple(vcsType, commit, branch, Hasher.hashMultiple(vcsUrls), "" + isDirty, buildFilePath, "" + isDirtyBuildScript));
        this.vcsType = vcsType;
        this.commit = commit;
        this.branch = branch;
        this.isDirty = isDirty;
        this.buildFilePath = buildFilePath;
        this.isDirtyBuildScript = isDirtyBuildScript;
        this.vcsUrls = vcsUrls;
    }

    public String getVcsType() {
        return vcsType;
    }

    public String getCommit() {
        return commit;
    }

    public List<String> getVcsUrls() {
        return vcsUrls;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public boolean isDirtyBuildScript() {
        return isDirtyBuildScript;
    }

    public String getBranch() {
        return branch;
    }

    public String getBuildFilePath() {
        return buildFilePath;
    }

    @Override
    public String toString() {
        return "VcsFragment{" +
                "vcsType='" + vcsType + '\'' +
                ", commit='" + commit + '\'' +
                ", branch='" + branch + '\'' +
                ", isDirty=" + isDirty +
                ", buildFilePath='" + buildFilePath + '\'' +
                ", isDirtyBuildScript=" + isDirtyBuildScript +
                ", vcsUrls=" + vcsUrls +
                '}';
    }
}
