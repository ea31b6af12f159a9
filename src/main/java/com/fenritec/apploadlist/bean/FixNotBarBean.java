package com.fenritec.apploadlist.bean;

/**
 * Empty marker type with no fields.
 */
public class FixNotBarBean {
}
