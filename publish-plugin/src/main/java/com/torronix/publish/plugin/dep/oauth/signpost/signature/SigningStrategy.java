/*
 * Contract for producing the signature for a request from its signature base and collected
 * parameters, returned as a String; implementations are Serializable.
 */
package com.torronix.publish.plugin.dep.oauth.signpost.signature;

import com.torronix.publish.plugin.dep.oauth.signpost.http.HttpParameters;
import com.torronix.publish.plugin.dep.oauth.signpost.http.HttpRequest;

import java.io.Serializable;

public interface SigningStrategy extends Serializable {

    public String writeSignature(String signatureBase, HttpRequest request, HttpParameters requestParameters);

}
