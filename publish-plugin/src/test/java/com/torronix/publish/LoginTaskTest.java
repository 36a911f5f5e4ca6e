/*
 * Tests the login task against the portal server that the base class starts. The first test runs
 * the host as its own JVM with a prepared user home and reads everything it prints. It opens each
 * printed portal URL to approve the login, then checks how gradle.properties was rewritten. The
 * second test shortens the login wait through a system property and expects the timeout message.
 */
package com.torronix.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torronix.stubs.host.GradleHost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class LoginTaskTest extends PortalBuildTest {

    @Test
    void approvedLoginWritesTheKeysAndKeepsTheOtherLines() throws Exception {
        project(TWO_PLUGINS);
        Files.createDirectories(dir.resolve("home"));
        // The file starts with a comment, an unrelated setting and an old key; the test later
        // expects the first two lines kept in place and the old key line replaced by new key and
        // secret lines.
        Files.writeString(dir.resolve("home/gradle.properties"), "# mine\norg.gradle.caching=true\ngradle.publish.key=old\n");
        // The host runs in its own process, as a user starts it; the user opens the URL it prints.
        Process host = new ProcessBuilder("java", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
                "--add-opens", "java.base/java.lang.invoke=ALL-UNNAMED", "-Dgradle.user.home=" + dir.resolve("home"),
                "-Dgradle.portal.url=" + portal.getUrl(), "-cp", System.getProperty("java.class.path"),
                GradleHost.class.getName(), dir.resolve("project").toString(), "login").redirectErrorStream(true).start();
        // Standard error is merged into this stream, so reading it to its end drains all of the
        // child's output until the process closes it.
        BufferedReader output = new BufferedReader(new InputStreamReader(host.getInputStream()));
        for (String line = output.readLine(); line != null; line = output.readLine()) {
            // A line starting with the portal URL is the approval link; opening it is the user's
            // approval that the waiting login needs.
            if (line.trim().startsWith(portal.getUrl())) {
                new URL(line.trim()).openStream().close();
            }
        }
        // GradleHost.main exits with 0 only when the build reported no failure.
        assertEquals(0, host.waitFor());
        List<String> lines = Files.readAllLines(dir.resolve("home/gradle.properties"));
        assertEquals(List.of("# mine", "org.gradle.caching=true"), lines.subList(0, 2));
        // The key and secret are new values, so only their key- and secret- prefixes are matched;
        // the list is printed when this fails.
        assertTrue(lines.get(2).matches("gradle\\.publish\\.key=key-.+") && lines.get(3).matches("gradle\\.publish\\.secret=secret-.+"), lines.toString());
    }

    @Test
    void loginThatIsNotApprovedInTimeFails() throws Exception {
        project(TWO_PLUGINS);
        // This is set in this JVM because run executes the host in-process, and 1500 reappears in
        // the expected message; the finally block clears it so later tests never see it.
        System.setProperty("gradle.portal.login.wait", "1500");
        try {
            assertTrue(run("login").contains("The login was not approved within 1500 ms."));
        } finally {
            System.clearProperty("gradle.portal.login.wait");
        }
    }
}
