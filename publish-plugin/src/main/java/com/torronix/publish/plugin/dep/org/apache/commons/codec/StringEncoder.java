/*
 * Encoder that maps one String to another, reporting failure through EncoderException.
 */
package com.torronix.publish.plugin.dep.org.apache.commons.codec;

public interface StringEncoder extends Encoder {

    String encode(String source) throws EncoderException;
}
