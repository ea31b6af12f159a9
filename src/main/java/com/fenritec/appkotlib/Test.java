/*
 * Empty public class with no fields or methods.
 */
package com.fenritec.appkotlib;

public class Test {
}
