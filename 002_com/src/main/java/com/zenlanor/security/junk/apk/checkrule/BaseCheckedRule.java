/*
 * Declares customCheck, the single step that each checked-state rule implements.
 */
package com.zenlanor.security.junk.apk.checkrule;

public abstract class BaseCheckedRule {
    public abstract void customCheck();
}
