/*
 * Declares equals, hashCode and toString from Object as interface methods.
 */
package com.soltezo.hermes.core.intf;

public interface ObjectInterface {
    boolean equals(Object obj);
    int hashCode();
    String toString();
}
