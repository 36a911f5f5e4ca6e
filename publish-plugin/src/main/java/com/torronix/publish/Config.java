/*
 * Supplies publishing settings taken from the Gradle project, the environment and JVM system
 * properties. The project version is read lazily on the first getVersion call and cached after
 * that. The login timing and version-override values are parsed again from system properties on
 * each call.
 */
package com.torronix.publish;

import org.gradle.api.Project;

class Config {
    public static final String PORTAL_URL_PROPERTY_ENV = "GRADLE_PORTAL_URL";
    public static final String PORTAL_URL_PROPERTY = "gradle.portal.url";
    public static final String VERSION_OVERRIDE_PROPERTY = "gradle.portal.version.override";

    private final Project project;
    private final String gradleVersion;
    /**
     * Stays null until the first getVersion call.
     */
    private String version;

    public Config(Project project) {
        this.project = project;
        this.gradleVersion = project.getGradle().getGradleVersion();
    }

    public String getPortalUrl() {
        String portalUrlFromEnv = System.getenv(PORTAL_URL_PROPERTY_ENV);
        if(portalUrlFromEnv == null) {
            // The default applies only when the environment variable is unset; an empty
            // environment value is still returned as is.
            return System.getProperty(PORTAL_URL_PROPERTY, "https://plugins.gradle.org");
        } else {
            return portalUrlFromEnv;
        }
    }

    public String getGradleVersion() {
        return gradleVersion;
    }

    public String getVersion() {
        if(version == null) {
            // Later changes to the project version are not picked up once this has been cached.
            version = project.getVersion().toString();
        }
        return version;
    }

    /**
     *
     * @return The sleep interval to use while polling for login completion (in millis)
     */
    public Long loginSleepInterval() {
        // A non-numeric property value makes parseLong throw NumberFormatException.
        return Long.parseLong(System.getProperty("gradle.portal.login.sleep", "500"));
    }

    /**
     *
     * @return The maximum time to wait for login to complete (in millis)
     */
    public Long loginMaxWait() {
        // With both defaults, 300000 / 500 allows about 600 sleep intervals.
        return Long.parseLong(System.getProperty("gradle.portal.login.wait", "300000"));
    }

    /**
     *
     * @return If true, allow override of versions
     */
    public Boolean versionOverride() {
        // parseBoolean returns true only for "true" in any case and never throws, so a mistyped
        // value quietly means false.
        return Boolean.parseBoolean(System.getProperty(VERSION_OVERRIDE_PROPERTY, "false"));
    }
}
