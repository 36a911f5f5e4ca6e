/*
 * Checks receipt fragments and their JSON. A VCS fragment's JSON carries its type and hash and
 * parses back by type id through JsonService. Hashes must follow nested values and missing values,
 * and unknown type ids are refused.
 */
package com.torronix.receipts.protocols.v1.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torronix.protocols.JsonService;
import com.torronix.receipts.protocols.v1.models.fragments.BuildResultFragment;
import com.torronix.receipts.protocols.v1.models.fragments.DependenciesFragment;
import com.torronix.receipts.protocols.v1.models.fragments.VcsFragment;

import java.util.List;

import org.junit.jupiter.api.Test;

class ReceiptFragmentTest {

    /**
     * All arguments except the commit are fixed, so any hash difference between two calls comes
     * from the commit alone.
     */
    private static VcsFragment vcs(String commit) {
        return new VcsFragment("git", commit, "main", List.of("https://example.com/repo.git"), false, "build.gradle", true);
    }

    @Test
    void fragmentJsonCarriesTypeAndStableHashAndParsesBackByType() {
        VcsFragment fragment = vcs("abc123");
        String json = fragment.getJson();
        assertTrue(json.contains("\"type\":\"vcs\"") && json.contains("\"hash\":\"" + fragment.getFragmentHash() + "\""), json);
        // cachedJson must not appear in the JSON.
        assertFalse(json.contains("cachedJson"), json);
        // Equal content gives equal hashes across separate instances, and changing one character
        // of the commit, abc123 to abc124, changes the hash.
        assertEquals(fragment.getFragmentHash(), vcs("abc123").getFragmentHash());
        assertNotEquals(fragment.getFragmentHash(), vcs("abc124").getFragmentHash());

        ReceiptFragmentType type = ReceiptFragmentType.forId("vcs");
        // ReceiptFragment.getClass maps the type to its concrete class, so parsing needs only the
        // id found in the JSON.
        VcsFragment parsed = JsonService.convertFromString(json, ReceiptFragment.getClass(type));
        assertEquals(type, parsed.getType());
        // The parsed fragment's hash equals the original's, so parsing keeps the hash the content
        // was written with.
        assertEquals(fragment.getFragmentHash(), parsed.getFragmentHash());
        assertEquals("abc123", parsed.getCommit());
        assertEquals(List.of("https://example.com/repo.git"), parsed.getVcsUrls());
        assertTrue(parsed.isDirtyBuildScript());
    }

    @Test
    void nestedHashablesAndMissingValuesCountInTheHash() {
        // The two dependencies differ only in version, 1.0 against 1.1, so a change inside a
        // nested list element must reach the fragment hash.
        DependenciesFragment.Dependency resolved = new DependenciesFragment.Dependency(null, "id", null, "com.example", "lib", "1.0", "s", null, "runtime", "requested", null, true, true, false, false, false, false);
        DependenciesFragment.Dependency upgraded = new DependenciesFragment.Dependency(null, "id", null, "com.example", "lib", "1.1", "s", null, "runtime", "requested", null, true, true, false, false, false, false);
        assertNotEquals(new DependenciesFragment(List.of(resolved)).getFragmentHash(), new DependenciesFragment(List.of(upgraded)).getFragmentHash());
        // Two fragments built separately from the same list must hash alike.
        assertEquals(new DependenciesFragment(List.of(resolved)).getFragmentHash(), new DependenciesFragment(List.of(resolved)).getFragmentHash());
        // A successful build has no failure values at all.
        assertNotEquals(new BuildResultFragment(null, null, null).getFragmentHash(), new BuildResultFragment("failed", "E", "trace").getFragmentHash());
    }

    @Test
    void unknownTypeIdIsRefused() {
        // forId refuses an unknown id with IllegalArgumentException instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> ReceiptFragmentType.forId("unknown"));
    }
}
