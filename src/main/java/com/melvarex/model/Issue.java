/*
 * Plain holder of an issue's content id and its table of contents URL and timestamp.
 */
package com.melvarex.model;

public class Issue {

    public String contentId;
    /**
     * Timestamp of the remote table of contents; a newer one than the cached file's means an update.
     */
    public long tableOfContentsTimestamp;
    public String tableOfContentsURL;
}
