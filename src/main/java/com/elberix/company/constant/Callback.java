/*
 * Two-method callback: onSuccessed hands an Object back to whoever invokes it, and onFailed
 * returns nothing.
 */
package com.elberix.company.constant;

public interface Callback {
    Object onSuccessed();

    void onFailed();
}
