/*
 * Builds an object from a JSON string, and turns the object back into a string.
 */
package com.fenritec.app.intf;

public interface SerializationIntf {

    Object parserObject(String json);

    String parserString();
}
