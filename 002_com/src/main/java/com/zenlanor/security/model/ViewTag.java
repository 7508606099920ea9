/*
 * Pairs a group position with a child position in one mutable object.
 */
package com.zenlanor.security.model;

public class ViewTag {
    public int groupPosition;

    public int childPosition;
}
