package com.torronix.protocols.util;

import com.torronix.publish.plugin.dep.org.apache.commons.codec.digest.DigestUtils;
import com.torronix.receipts.protocols.v1.models.Hashable;

import java.util.Collection;

/**
 * Stable SHA-256 hashes (hex) of values and of lists of values.
 */
public class Hasher {

    /**
     * Returns null for a null value.
     */
    public static String hash(String value) {
        return value == null ? null : DigestUtils.sha256Hex(value);
    }

    /**
     * Hashes the values in order. A Hashable counts by its own hash, a collection by the hash of its
     * elements, anything else by its string form; a null counts as empty.
     */
    public static String hashMultiple(Object... values) {
        StringBuilder joined = new StringBuilder();
        for (Object value : values) {
            joined.append(hashOf(value)).append(',');
        }
        return hash(joined.toString());
    }

    private static String hashOf(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof Hashable) {
            return ((Hashable) value).getHash();
        } else if (value instanceof Collection) {
            return hashMultiple(((Collection<?>) value).toArray());
        }
        return hash(value.toString());
    }
}
