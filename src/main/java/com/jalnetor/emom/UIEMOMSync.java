package com.jalnetor.emom;

/**
 * UIEMOMSync.java
 *
 *  Used to sync changes to the UI to the EMOMStats as well as contains functions indicating if UI changes have synced to the backend EMOMStats
 *
 */

public interface UIEMOMSync
{
    // Sync the local stats+display from the EMOMStats object
    void syncFromEMOMStats();

    // Flag indicates if changes have been made to UI, see isDirtyIntentional
    // to determine user-specified changes
    boolean isDirty();

    // Flag indicates if changes have been made to UI that are direct result of user action
    boolean isDirtyIntentional();

    // Clear the flag after UI has pushed changes to EMOM timer
    void clearDirty();

    // Set local values to EMOMStats object
    void syncToEMOMStats();
}
