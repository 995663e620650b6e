/*
 * Reads a theme's title from JSON; optString gives an empty string when the key is missing.
 */
package com.melvarex.model;

import org.json.JSONObject;

/**
 * One theme of an issue's table of contents.
 */
public class IssueTableOfContentsTheme {

    public String title;

    public void fillObjectFromJSON(JSONObject jsonObject) {
        title = jsonObject.optString(GenericConst.TITLE);
    }
}
