package com.torronix.receipts.protocols.v1.models;

/**
 * Identifies one receipt fragment by its type and hash, without its content.
 */
public class ReceiptFragmentId implements ReceiptFragmentIdentifiable {
    private final ReceiptFragmentType type;
    private final String fragmentHash;

    public ReceiptFragmentId(ReceiptFragmentType type, String fragmentHash) {
        this.type = type;
        this.fragmentHash = fragmentHash;
    }

    @Override
    public ReceiptFragmentType getType() {
        return type;
    }

    @Override
    public String getFragmentHash() {
        return fragmentHash;
    }
}
