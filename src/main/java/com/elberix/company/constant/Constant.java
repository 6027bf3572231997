/*
 * Holds shared keys and picker settings: a storage name, keys for the gesture password and the
 * stored version code, and the picker's line spacing, visible item count and size.
 */
package com.elberix.company.constant;

public class Constant {
    public static final String USER_STORAGE = "user_storage";
    public static final String GESTURE_PASSWORD = "GesturePassword";
    public static final float PICKER_LINESPACING = 1.6f;
    public static final int PICKER_ITEM_COUNT = 7;
    public static final int PICKER_SIZE = 25;
    public static final String SHARED_VERSION_CODE = "versionCode";
}
