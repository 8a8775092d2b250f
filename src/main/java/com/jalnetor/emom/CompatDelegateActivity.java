/*
 * Forwards each activity lifecycle step to an AppCompatDelegate created in onCreate, so a plain
 * Activity gets support-library widgets. Apart from onCreate, each step calls super before the
 * delegate. Subclasses may use the protected delegate only from onCreate on.
 */
package com.jalnetor.emom;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;

/**
 * CompatDelegateActivity.java
 *
 * Plain Activity that holds an AppCompatDelegate, so its screens get the support toolbar and
 * dialogs. Subclasses set their content and action bar through the delegate.
 *
 */

public class CompatDelegateActivity extends Activity implements AppCompatCallback
{
    protected AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The view factory must be installed before super.onCreate, so that views inflated later
        // get the support versions.
        delegate = AppCompatDelegate.create(this, this);
        delegate.installViewFactory();
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart()
    { super.onStart(); delegate.onStart(); }

    @Override
    protected void onPostResume()
    { super.onPostResume(); delegate.onPostResume(); }

    @Override
    protected void onStop()
    { super.onStop(); delegate.onStop(); }

    @Override
    protected void onDestroy()
    { super.onDestroy(); delegate.onDestroy(); }

    // AppCompatCallback: no support action modes here
    @Override
    public void onSupportActionModeStarted(ActionMode mode) { }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) { }

    /**
     * Returning null lets the platform start the action mode itself.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback)
    { return null; }
}
