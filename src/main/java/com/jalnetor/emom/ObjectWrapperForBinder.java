package com.jalnetor.emom;

import android.os.Binder;

/**
 * ObjectWrapperForBinder.java
 *
 * Helper for passing open objects between activities
 *
 */

public class ObjectWrapperForBinder extends Binder
{
    /**
     * Passed as a Binder extra, so the receiver gets this same object, not a copy.
     */
    private final Object mData;

    public ObjectWrapperForBinder(Object data) { mData = data; }

    public Object getData() {return mData;}
}
