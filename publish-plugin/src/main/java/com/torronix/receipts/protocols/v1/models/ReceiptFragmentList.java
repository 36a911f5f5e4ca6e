package com.torronix.receipts.protocols.v1.models;

import java.util.List;

/**
 * WARNING: Do not change this class. It is part of the protocol.
 * The class design is used to translate from JSON to a Java class instance and this must be compatible across versions.
 * To modify this class safely, there are broad patterns that can help guide design:
 *  - Any change to this class must be backwards compatible with previous and unknown future versions
 *  - Fields may be added/removed from the JSON request. When removing any JSON field, it must be marked as ignorable.
 *  - Fields may be added to the class but these should be nullable and the server should provide suitable defaults.
 *  - Fields may be removed but the field should be kept in the class for backwards compatibility.
 *  - Fields may be renamed but should keep the @JsonProperty annotation or a custom deserializer must be provided.
 *
 * Models a list of receipt fragments for a given build.
 */
public class ReceiptFragmentList {
    private List<ReceiptFragmentId> ids;

    public ReceiptFragmentList() {

    }

    public ReceiptFragmentList(List<ReceiptFragmentId> ids) {
        this.ids = ids;
    }

    public List<ReceiptFragmentId> getIds() {
        return ids;
    }

    public void setIds(List<ReceiptFragmentId> ids) {
        this.ids = ids;
    }
}
