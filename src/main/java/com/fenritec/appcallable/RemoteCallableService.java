/*
 * Adds no members to CallableService.
 */
package com.fenritec.appcallable;

public class RemoteCallableService extends CallableService {}
