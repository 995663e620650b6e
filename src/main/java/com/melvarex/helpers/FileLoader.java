/*
 * Runs an HTTP download on the Utils pool, streams the body into a new temp file in the given
 * folder, and posts the file's path or a failure to the main thread. The callback field is read
 * only when that post runs, so it must be set by then, and setting it again replaces the receiver.
 * Any IOException, including a non-2xx status, deletes the partial file and reports the exception
 * before the failure is posted.
 */
package com.melvarex.helpers;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

import com.melvarex.utils.GenericFileUtils;
import com.melvarex.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into a folder, off the main thread, and reports the result on the
 * main thread to the callback set when the result arrives.
 */
public class FileLoader {

    private FileLoaderCallback fileLoaderCallback;
    /**
     * This async handler on the main looper has its posts left unheld by sync barriers.
     */
    private final Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());

    public void setFileLoaderCallback(FileLoaderCallback fileLoaderCallback) {
        this.fileLoaderCallback = fileLoaderCallback;
    }

    public void loadFileAtUrl(final String url, final String folderName) {

        Utils.executeTask(() -> {
            File file = null;
            try {
                File folder = new File(folderName);
                folder.mkdirs();
                // Each call gets a unique name, so parallel downloads into one folder don't
                // collide. If this line throws, file stays null and there is nothing to delete.
                file = File.createTempFile("download", null, folder);

                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int responseCode = connection.getResponseCode();
                    // Integer division keeps only 2xx codes: 204/100 is 2, while 304/100 is 3 and
                    // throws.
                    if (responseCode / 100 != 2) {
                        throw new IOException("HTTP " + responseCode + " for " + url);
                    }
                    try (InputStream inputStream = connection.getInputStream();
                         OutputStream outputStream = new FileOutputStream(file)) {
                        GenericFileUtils.copy(inputStream, outputStream);
                    }
                } finally {
                    connection.disconnect();
                }

                final String path = file.getPath();
                handler.post(() -> fileLoaderCallback.onFileLoaded(path));
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                }
                AnalyticsManager.getAnalyticsManagerInstance().reportException(e);
                handler.post(() -> fileLoaderCallback.onFileLoadFailed());
            }
        });
    }

    public interface FileLoaderCallback {
        void onFileLoaded(String relativePath);

        void onFileLoadFailed();
    }
}
