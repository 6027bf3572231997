/*
 * Holds the title and optional drawable for one action entry. The four constructors differ in
 * whether the title and the drawable arrive as values or as resource ids, which are resolved
 * through the given Context.
 */
package com.elberix.company.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
    public CharSequence mTitle;
    public Drawable mDrawable;

    /**
     * Only the title is set here, so mDrawable stays null for items built this way.
     */
    public ActionItem(Context context, CharSequence title) {
        mTitle = title;

    }
    public ActionItem(Drawable drawable, CharSequence title) {
        mDrawable = drawable;
        mTitle = title;
    }
    /**
     * Both resource ids are resolved right away, so an invalid id throws during construction.
     */
    public ActionItem(Context context, int titleId, int drawableId) {
        mTitle = context.getResources().getText(titleId);
        mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Context context, CharSequence title, int drawableId) {
        mTitle = title;
        mDrawable = context.getResources().getDrawable(drawableId);
    }
}
