/*
 * Chooses the Maven group id for a plugin bundle by trying sources in a fixed order and stopping
 * at the first one that yields text. The order is the explicit Maven coordinates group, then the
 * project group, then the id of the only plugin, then the longest dot-separated prefix shared by
 * all plugin ids. Every source except the explicit Maven group is put behind GROUP_PREFIX and a
 * dot.
 */
package com.torronix.publish;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.Project;

public class GroupId {
    public static final String GROUP_PREFIX = "gradle.plugin";

    private static boolean hasText(String src) {
        return src != null && !src.trim().isEmpty();
    }

    private static String prefix(String group) {
        return GROUP_PREFIX + "." + group;
    }

    static public String createGroupId(Project project, PluginBundleExtension bundleConfig) {
        MavenCoordinates coords = bundleConfig.getMavenCoordinates();
        String mavenGroup = coords == null ? null : coords.getGroupId();
        // Null, empty and whitespace-only values all count as absent, so a blank Maven group falls
        // through to the project group.
        if (hasText(mavenGroup)) {
            return mavenGroup;
        }

        String projectGroup = project.getGroup().toString();
        if (hasText(projectGroup)) {
            return prefix(projectGroup);
        }

        NamedDomainObjectContainer<PluginConfig> plugins = bundleConfig.getPlugins();
        // With exactly one plugin its full id becomes the group, so id "com.acme.foo" gives
        // "gradle.plugin.com.acme.foo".
        if (plugins.size() == 1) {
            return prefix(plugins.getAsMap().values().iterator().next().getId());
        }

        // Two or more plugins reach this point.
        return findCommonPrefix(plugins);
    }

    // Longest dot-separated prefix shared by all plugin ids.
    private static String findCommonPrefix(Collection<PluginConfig> plugins) {
        List<List<String>> chunks = new ArrayList<List<String>>();
        for (PluginConfig plugin : plugins) {
            chunks.add(Arrays.asList(plugin.getId().split("\\.")));
        }

        StringBuilder commonPrefix = new StringBuilder();
        // The label lets a mismatch found in the inner loop end the whole scan, so the prefix
        // stops at the first chunk that differs.
        outer:
        for (int i = 0; i < chunks.get(0).size(); i++) {
            String nextChunk = chunks.get(0).get(i);
            for (int j = 1; j < chunks.size(); j++) {
                // The size check stops at the end of a shorter id: for "a.b" and "a.b.c", the scan
                // at i=2 finds only two chunks in one id and breaks, leaving "a.b".
                if (chunks.get(j).size() < i + 1 || !chunks.get(j).get(i).equals(nextChunk)) {
                    break outer;
                }
            }
            if (commonPrefix.length() > 0) {
                commonPrefix.append(".");
            }
            commonPrefix.append(nextChunk);
        }

        // Ids such as "a.x" and "b.y" differ in their first chunk, so the prefix stays empty and
        // publishing cannot pick a group.
        if (commonPrefix.length() == 0) {
            throw new IllegalArgumentException("No project group, maven group id or common plugin id prefix found.\n" +
                    "Please set one of the above to publish your plugin bundle.");
        }

        return prefix(commonPrefix.toString());
    }

}
