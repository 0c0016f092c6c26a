/*
 * Declares an empty public class with no fields or methods.
 */
package com.seldera.membership.ads;

public class SubAdlibAdViewAdam {
}
