package com.torronix.receipts.protocols.v1.models;

import com.torronix.protocols.JsonService;
import com.torronix.receipts.protocols.v1.models.fragments.BuildResultFragment;
import com.torronix.receipts.protocols.v1.models.fragments.DependenciesFragment;
import com.torronix.receipts.protocols.v1.models.fragments.ProjectFragment;
import com.torronix.receipts.protocols.v1.models.fragments.SystemFragment;
import com.torronix.receipts.protocols.v1.models.fragments.VcsFragment;
import com.torronix.receipts.protocols.v1.models.fragments.metrics.BuildCompletedFragment;
import com.torronix.receipts.protocols.v1.models.fragments.metrics.ProjectCompletedFragment;
import com.torronix.receipts.protocols.v1.models.fragments.metrics.ProjectStartedFragment;
import com.torronix.receipts.protocols.v1.models.fragments.metrics.TaskCompletedFragment;
import com.torronix.receipts.protocols.v1.models.fragments.metrics.TaskStartedFragment;

import java.io.Serializable;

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
 * Each type of receipt fragment must be a subclass and this base class contains common elements.
 */
public abstract class ReceiptFragment implements Serializable, ReceiptFragmentIdentifiable {

    private final String apiVersion = "1";
    private final String type;
    /**
     * This hash must be unique for each fragment.
     * Receipt fragments are immutable and are heavily dependent on both project lifecycle and the lifecycle of
     * the build that created them.
     * There also needs to be a way for uniquely grouping a set of receipt protocols (e.g. for a single project or build)
     * without storing the fragments.
     * Hence, there must be a consistent hashing mechanism to determine uniqueness of fragments across their lifecycle.
     * For example, makes sure a user cannot change the CPU cores for a build after the fact (the core count exists in
     * one part of the lifecycle whereas the actual build result exists in another phase).
     * Or, similarly, stops the user from changing the version of a library but using the same build to satisfy this.
     */
    private final String hash;

    /**
     * The json must be stored as it should never change and is expensive to generate.
     * Usually, json is generated when a receipt fragment is retrieved based on some type. However, when batching a
     * single object instance, individual objects may be uploaded repeatedly causing a high number of json serializations.
     * Although these serializations will be cheap given the same object instance, some objects can include many child
     * object instances and hence instance equality propagates to the respective hash codes and json.
     */
    private transient String cachedJson;

    protected ReceiptFragment(ReceiptFragmentType type, String hash) {
        this.type = type.getId();
        this.hash = hash;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public static <T extends ReceiptFragment> Class<T> getClass(ReceiptFragmentType type) {
        switch (type) {
            case PROJECT_STARTED:
                return (Class<T>) ProjectStartedFragment.class;
            case PROJECT_COMPLETED:
                return (Class<T>) ProjectCompletedFragment.class;
            case PROJECT:
                return (Class<T>) ProjectFragment.class;
            case BUILD_RESULT:
                return (Class<T>) BuildResultFragment.class;
            case BUILD_COMPLETED:
                return (Class<T>) BuildCompletedFragment.class;
            case DEPENDENCIES:
                return (Class<T>) DependenciesFragment.class;
            case SYSTEM:
                return (Class<T>) SystemFragment.class;
            case TASK_STARTED:
                return (Class<T>) TaskStartedFragment.class;
            case TASK_COMPLETED:
                return (Class<T>) TaskCompletedFragment.class;
            case VCS:
                return (Class<T>) VcsFragment.class;
            default:
                throw new RuntimeException("Cannot find fragment class for unknown type: " + type);
        }
    }

    @Override
    public ReceiptFragmentType getType() {
        return ReceiptFragmentType.valueOf(type.toUpperCase());
    }

    @Override
    public String getFragmentHash() {
        return hash;
    }

    public final String getJson() {
        if(cachedJson == null) {
            cachedJson = JsonService.convertToString(this);
        }
        return cachedJson;
    }

}
