/*
 * Empty holder class with no members.
 */
package com.melrolia.rating;

public final class PlaceholderIds {
}
