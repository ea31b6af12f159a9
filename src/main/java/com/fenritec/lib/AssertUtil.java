/*
 * Guard helpers that throw an unchecked RuntimeException with a fixed message when a value is
 * null, is not true, or is an empty collection.
 */
package com.fenritec.lib;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssertUtil {
    public static void assertNotNull(Object assertValue) throws RuntimeException {
        String err = "assert no null Exception";
        if (assertValue == null) {
            throw new RuntimeException(err);
        }
    }

    public static void assertTrue(Boolean assertValue) throws RuntimeException {
        String err = "assert true Exception";
        // A null Boolean fails like false, so only true passes.
        if (assertValue == null || !assertValue) {
            throw new RuntimeException(err);
        }
    }

    public static void assertNotEmpty(Object assertValue) throws RuntimeException {
        String err = "assert no empty Exception";
        if (assertValue == null) {
            throw new RuntimeException(err);
        }
        // Only List, Map and Set are tested for emptiness; any other non-null object passes,
        // including an empty String or an empty array.
        if (assertValue instanceof List) {
            if (((List) assertValue).isEmpty()) {
                throw new RuntimeException(err);
            }
        }
        if (assertValue instanceof Map) {
            if (((Map) assertValue).isEmpty()) {
                throw new RuntimeException(err);
            }
        }
        if (assertValue instanceof Set) {
            if (((Set) assertValue).isEmpty()) {
                throw new RuntimeException(err);
            }
        }
    }
}
