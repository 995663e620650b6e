package com.melvarex.model;

/**
 * Parameters of the running app, set when it starts.
 */
public class AppParameters {

    /**
     * Folder of the cached tables of contents, inside the app's own storage; set by
     * GenericMagDataHolder.onCreate.
     */
    public static String ISSUE_TABLE_OF_CONTENTS_PATH;
}
