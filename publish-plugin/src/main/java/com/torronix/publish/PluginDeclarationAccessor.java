/*
 * Wraps a Gradle PluginDeclaration and copies its id, display name and description into a
 * PluginConfig wherever the config still holds null. The id is read directly. The other two
 * getters are looked up by reflection once per class load, so a PluginDeclaration class without
 * them simply leaves those values null.
 */
package com.torronix.publish;

import java.lang.reflect.Method;

import org.gradle.plugin.devel.PluginDeclaration;

class PluginDeclarationAccessor {

    /**
     * Shared by all instances; null here means the getter was not found.
     */
    private static final Method GET_DISPLAY_NAME_METHOD = findOptionalGetter("getDisplayName");
    private static final Method GET_DESCRIPTION_METHOD = findOptionalGetter("getDescription");

    private final PluginDeclaration delegate;

    PluginDeclarationAccessor(PluginDeclaration delegate) {
        this.delegate = delegate;
    }

    /**
     * Only null values are filled in, so a value already set on the config, even an empty one, is
     * kept.
     */
    void configureDefaults(PluginConfig pluginConfig) {
        if (pluginConfig.getId() == null) {
            pluginConfig.setId(getId());
        }
        if (pluginConfig.getDisplayName() == null) {
            pluginConfig.setDisplayName(getDisplayName());
        }
        if (pluginConfig.getDescription() == null) {
            pluginConfig.setDescription(getDescription());
        }
    }

    private String getId() {
        return delegate.getId();
    }

    private String getDisplayName() {
        return (String) invokeSafely(GET_DISPLAY_NAME_METHOD);
    }

    private String getDescription() {
        return (String) invokeSafely(GET_DESCRIPTION_METHOD);
    }

    /**
     * A missing getter yields null; any failure from the reflective call is rethrown unchecked
     * with the getter's name.
     */
    private Object invokeSafely(Method getterMethod) {
        if (getterMethod == null) {
            return null;
        }

        try {
            return getterMethod.invoke(delegate);
        } catch (Exception e) {
            throw new RuntimeException("Error calling " + getterMethod.getName(), e);
        }
    }

    // Returns null when PluginDeclaration does not declare the getter.
    private static Method findOptionalGetter(String methodName) {
        try {
            // getDeclaredMethod matches only a no-argument method declared on PluginDeclaration
            // itself, not one inherited from a supertype.
            return PluginDeclaration.class.getDeclaredMethod(methodName);
        } catch (NoSuchMethodException ignore) {
            return null;
        }
    }

}
