package com.torronix.publish;

import org.gradle.api.Project;
import org.gradle.internal.classpath.Instrumented;

class Config {
    public static final String PORTAL_URL_PROPERTY_ENV = "GRADLE_PORTAL_URL";
    public static final String PORTAL_URL_PROPERTY = "gradle.portal.url";
    public static final String VERSION_OVERRIDE_PROPERTY = "gradle.portal.version.override";

    private final Project project;
    private final String gradleVersion;
    private String version;

    public Config(Project project) {
        this.project = project;
        this.gradleVersion = project.getGradle().getGradleVersion();
    }

    public String getPortalUrl() {
        String portalUrlFromEnv = Instrumented.getenv(PORTAL_URL_PROPERTY_ENV, "com.torronix.publish.Config");
        if(portalUrlFromEnv == null) {
            return Instrumented.systemProperty(PORTAL_URL_PROPERTY, "https://plugins.gradle.org", "com.torronix.publish.Config");
        } else {
            return portalUrlFromEnv;
        }
    }

    public String getGradleVersion() {
        return gradleVersion;
    }

    public String getVersion() {
        if(version == null) {
            version = project.getVersion().toString();
        }
        return version;
    }

    /**
     *
     * @return The sleep interval to use while polling for login completion (in millis)
     */
    public Long loginSleepInterval() {
        return Long.parseLong(Instrumented.systemProperty("gradle.portal.login.sleep", "500", "com.torronix.publish.Config"));
    }

    /**
     *
     * @return The maximum time to wait for login to complete (in millis)
     */
    public Long loginMaxWait() {
        return Long.parseLong(Instrumented.systemProperty("gradle.portal.login.wait", "300000", "com.torronix.publish.Config"));
    }

    /**
     *
     * @return If true, allow override of versions
     */
    public Boolean versionOverride() {
        return Boolean.parseBoolean(Instrumented.systemProperty(VERSION_OVERRIDE_PROPERTY, "false", "com.torronix.publish.Config"));
    }
}
