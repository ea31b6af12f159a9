/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.fenritec.app.base.base;

public class NoBodyEntity {}
