package com.torronix.receipts.protocols.v1.models;

/**
 * WARNING: Do not change this class. It is part of the protocol.
 * The class design is used to translate from JSON to a Java class instance and this must be compatible across versions.
 * To modify this class safely, there are broad patterns that can help guide design:
 *  - Any change to this class must be backwards compatible with previous and unknown future versions
 *
 * An interface that identifies a certain receipt fragment by its type and hash.
 */
public interface ReceiptFragmentIdentifiable {
    ReceiptFragmentType getType();
    String getFragmentHash();
}
