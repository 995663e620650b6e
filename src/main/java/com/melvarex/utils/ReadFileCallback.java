/*
 * Callback that receives the loaded text, as a String, when a read completes.
 */
package com.melvarex.utils;

public interface ReadFileCallback {
    void onReturnData(String data);
}
