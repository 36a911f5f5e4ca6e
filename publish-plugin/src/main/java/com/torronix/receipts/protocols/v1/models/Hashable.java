package com.torronix.receipts.protocols.v1.models;

/**
 * WARNING: Do not change this interface. It is part of the protocol.
 * The class design is used to translate from JSON to a Java class instance and this must be compatible across versions.
 *
 * Making a class hashable provides flexibility in change its internals without changing its hash.
 * This also solves the problem of identifying two instances of a lowest level class when a higher level
 * class (e.g. ReceiptFragment) cannot be used as it contains information relating to instance/invocation.
 */
public interface Hashable {

    /**
     * Each entity that requires a hash must return a unique one based on its properties.
     *
     * @return Unique ID
     */
    String getHash();
}
