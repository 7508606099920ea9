/*
 * Declares an empty abstract theme base class with no members.
 */
package com.zenlanor.security.theme;

public abstract class BaseTheme {
}
