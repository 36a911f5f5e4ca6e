package com.torronix.publish.protocols.v1.models.publish;

/**
 * Add common properties to subclasses
 */
public interface PublishPluginRequestBase {
    /**
     * Lets publish requests be handled by plugin id whatever their type.
     */
    String getPluginId();
}
