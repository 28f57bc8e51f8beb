/*
 * Returns the running app's package name, read from whichever Context is passed in.
 */
package com.melbedex.radiolite.utils;

import android.content.Context;

public class Constants {

    // The package name that the store page is asked for.
    public static String GET_PACKAGE_NAME(Context context) {
        return context.getPackageName();
    }
}
