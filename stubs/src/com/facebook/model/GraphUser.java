/*
 * Stand-in for the Facebook SDK's user.
 */
package com.facebook.model;

public interface GraphUser {
}
