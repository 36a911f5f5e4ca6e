/*
 * Holds, in final fields, what one plugin version tells the portal. PublishTask.describe copies
 * the id, display name, description and tags into a request. The name, which can differ from the
 * id, keys the compatibility lookup. PublishExistingTask passes the id as the name and null as the
 * implementation class.
 */
package com.torronix.publish;

import java.util.List;

/**
 * What the portal is told about one plugin.
 */
public class PluginConfiguration {
    private final String name;
    private final String id;
    private final String displayName;
    private final String description;
    private final String implementationClass;
    /**
     * Stored as passed, not copied; the gradlePlugin path hands in a fresh ArrayList.
     */
    private final List<String> tags;

    public PluginConfiguration(String name, String id, String displayName, String description, String implementationClass, List<String> tags) {
        this.name = name;
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.implementationClass = implementationClass;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getImplementationClass() {
        return implementationClass;
    }

    public List<String> getTags() {
        return tags;
    }
}
