/*
 * Joins URL path building with the request contract and adds nothing of its own.
 */
package com.torronix.publish.protocols.v1.models;

public abstract class ClientRequestURL<A> extends ProtocolURL implements ClientRequest<A> {

}
