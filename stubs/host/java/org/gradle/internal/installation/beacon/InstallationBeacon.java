package org.gradle.internal.installation.beacon;

/**
 * Stand-in for the marker class of a Gradle installation, which the served gradle-api jar lacks.
 * Gradle finds its installation's lib folder through the jar that holds this class; the host puts
 * it in such a jar (see com.torronix.stubs.host.GradleHost).
 */
public class InstallationBeacon {
}
