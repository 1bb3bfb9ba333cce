/*
 * Base class holding an Android Context plus shared constants PAGE_SIZE (20) and LOGIN_OS (1).
 */
package com.britenor.jumitv.presenter;

import android.content.Context;

public class BaseActionImpl {
    public static final int PAGE_SIZE = 20;
    public static final int LOGIN_OS = 1;
    public Context context;
    public  BaseActionImpl(Context context){
        this.context = context;
    }
}
