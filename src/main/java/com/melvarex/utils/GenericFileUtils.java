/*
 * File helpers that delete a file by folder and name, read a whole file as UTF-8 text, and copy
 * one stream into another; both the reader and FileLoader use the copy.
 */
package com.melvarex.utils;

import com.melvarex.helpers.AnalyticsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GenericFileUtils {

    public static void deleteFileIfExists(String folderName, String fileName) {
        File file = new File(folderName, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the file's text, or "" when it can't be read.
     */
    public static String readFileFromExternalStorage(String path) {
        // The stream closes even when reading fails, and any IOException is reported and becomes
        // the empty-string result.
        try (InputStream inputStream = new FileInputStream(path)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            copy(inputStream, outputStream);
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            AnalyticsManager.getAnalyticsManagerInstance().reportException(e);
            return "";
        }
    }

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at the end of the stream. Each write uses the count actually read,
        // so a final chunk of 100 bytes writes just those 100.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }
}
