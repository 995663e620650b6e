/*
 * Loads an issue's table of contents, a JSON array of themes, either from a cached local file or
 * by downloading a newer one. It then fills a shared theme list and hands the raw text to a
 * ReadFileCallback on the main thread. Both public entry points set the shared issue field and go
 * through loadTableOfContents, which compares the issue's remote timestamp with the timestamp
 * encoded in the cached file's name. A download deletes any older cached file for that content id,
 * renames the new one to a name built from the content id and timestamp, and then reads it like a
 * cached file.
 */
package com.melvarex.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

import com.melvarex.model.AppParameters;
import com.melvarex.model.Issue;
import com.melvarex.model.IssueTableOfContentsTheme;
import com.melvarex.utils.GenericFileUtils;
import com.melvarex.utils.ReadFileCallback;
import com.melvarex.utils.Utils;
import com.tordarex.vertical.GenericMagDataHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class IssueTableContentsHelper extends ContextWrapper {

    /**
     * Lazily created single instance; getIssueTableContentsHelper wraps the shared data holder as
     * its context.
     */
    private static IssueTableContentsHelper issueTableContentsHelper;
    /**
     * getTableOfContentsTimestamp reads this field's contentId, so it must be set before that
     * method runs; tableOfContentsUpdateAvailable sets it first for that reason.
     */
    private Issue issue;
    /**
     * For content id "abc" and timestamp 1700 this gives "abc_1700.conts"; Locale.US keeps the
     * digits ASCII so getTableOfContentsTimestamp can parse them back.
     */
    private static final String FILE_NAME_FORMAT = "%s_%d.conts";
    private static final String FILE_EXTENSION = ".conts";
    private final FileLoader fileLoader = new FileLoader();
    /**
     * The same list object is handed out by the getter and is cleared and refilled on a background
     * thread each time a file parses as a JSON array.
     */
    private final List<IssueTableOfContentsTheme> issueTableOfContentsThemeList = new ArrayList<>();

    public static IssueTableContentsHelper getIssueTableContentsHelper() {

        if (issueTableContentsHelper == null)
            issueTableContentsHelper = new IssueTableContentsHelper(GenericMagDataHolder.getSharedInstance());
        return issueTableContentsHelper;
    }

    private IssueTableContentsHelper(Context base) {
        super(base);
    }

    public List<IssueTableOfContentsTheme> getIssueTableOfContentsThemeList() {
        return issueTableOfContentsThemeList;
    }

    public void loadTableOfContentsForContentId(final String contentId, final ReadFileCallback readFileCallback) {

        //Get Issue object from genericMagDataHolder.
        issue = GenericMagDataHolder.getSharedInstance().getIssueByContentId(contentId);

        //Download or read the Table of contents file and store data.
        loadTableOfContents(issue, readFileCallback);
    }

    public void loadTableOfContentsForIssue(final Issue issue, final ReadFileCallback readFileCallback) {

        this.issue = issue;
        loadTableOfContents(issue, readFileCallback);
    }

    /**
     * If there is no cached file and no update is found, loadTableOfContentsFromFile gets null and
     * returns without ever calling the callback.
     */
    private void loadTableOfContents(final Issue issue, final ReadFileCallback readFileCallback) {

        //Get the local Table of contents if exists.
        File tableOfContentsFile = getTableOfContentsFileByIssueId(issue.contentId);

        //check if there is an update available.
        if (tableOfContentsUpdateAvailable(issue)) {
            downloadTableOfContentsFile(issue, readFileCallback);
        } else {
            loadTableOfContentsFromFile(tableOfContentsFile, readFileCallback);
        }
    }

    /**
     * An update exists only when the remote timestamp is strictly greater: remote 1800 against a
     * cached abc_1700.conts is true, equal values are false, and with no cached file the local
     * value is 0, so any positive remote timestamp leads to a download.
     */
    private boolean tableOfContentsUpdateAvailable(final Issue issue) {

        this.issue = issue;
        long issueTimestamp;
        long localTimestamp;

        // Remote issue timestamp.
        issueTimestamp = issue.tableOfContentsTimestamp;

        //Local issue timestamp.
        localTimestamp = getTableOfContentsTimestamp();

        //Return true if there is an update.
        return issueTimestamp > localTimestamp;
    }

    private void downloadTableOfContentsFile(final Issue issue, final ReadFileCallback readFileCallback) {

        final String folderName = AppParameters.ISSUE_TABLE_OF_CONTENTS_PATH;

        //Download the file from the remote server.
        fileLoader.loadFileAtUrl(issue.tableOfContentsURL, AppParameters.ISSUE_TABLE_OF_CONTENTS_PATH);

        fileLoader.setFileLoaderCallback(new FileLoader.FileLoaderCallback() {
            @Override
            public void onFileLoaded(String relativePath) {

                //If such a file exists get it.
                File file = getTableOfContentsFileByIssueId(issue.contentId);

                // The stale file is removed first because the lookup takes the first match from
                // listFiles, whose order is not fixed, and could otherwise return the old file.
                if (file != null) {
                    //Delete this file.
                    GenericFileUtils.deleteFileIfExists(folderName, file.getName());
                }

                //Get the new file
                File fileToRename = new File(relativePath);
                // The name carries the remote timestamp, so the next comparison reads it back as
                // equal and finds no update.
                String fileName = String.format(Locale.US, FILE_NAME_FORMAT, issue.contentId, issue.tableOfContentsTimestamp);
                File tableOfContentsFile = new File(folderName, fileName);

                //Rename the downloaded file to the final file and save it.
                fileToRename.renameTo(tableOfContentsFile);
                loadTableOfContentsFromFile(tableOfContentsFile, readFileCallback);
            }

            @Override
            public void onFileLoadFailed() {
                if (readFileCallback != null) {
                    // On a failed download the callback gets an empty string and the theme list is
                    // left as it was.
                    readFileCallback.onReturnData("");
                }
            }
        });
    }

    /**
     * Matches names that start with the content id plus an underscore and end in .conts; listFiles
     * returns null when the folder is missing or cannot be read, and that is treated like no
     * match.
     */
    private File getTableOfContentsFileByIssueId(final String issueContentId) {

        //Get the Table of contents folder.
        String tableOfContentsFolderName = AppParameters.ISSUE_TABLE_OF_CONTENTS_PATH;
        File file = new File(tableOfContentsFolderName);

        //List files of the folder.
        File[] contentsFiles = file.listFiles((dir, name) -> {
            //File names are [ContentID]_[timestamp].conts.
            return name.startsWith(issueContentId + "_") && name.endsWith(FILE_EXTENSION);
        });

        //Return the first matching file, or null if none.
        return contentsFiles != null && contentsFiles.length > 0 ? contentsFiles[0] : null;
    }

    private long getTableOfContentsTimestamp() {

        long timestamp;
        File tableOfContentsFile;

        tableOfContentsFile = getTableOfContentsFileByIssueId(issue.contentId);

        if (tableOfContentsFile == null) {
            timestamp = 0;
        } else {
            // For "abc_1700.conts", removing ".conts" and then "abc_" leaves "1700"; a name whose
            // middle part is not a number makes parseLong throw NumberFormatException.
            timestamp = Long.parseLong(tableOfContentsFile.getName().replace(FILE_EXTENSION, "").replace(issue.contentId + "_", ""));
        }

        return timestamp;
    }

    private void loadTableOfContentsFromFile(final File file, final ReadFileCallback readFileCallback) {

        // With no file or no callback nothing is read and no callback fires.
        if (file == null || readFileCallback == null) {
            return;
        }

        //Perform on a background thread.
        Utils.executeTask(() -> {

            String fileContents = "";
            try {
                //Read the file.
                fileContents = GenericFileUtils.readFileFromExternalStorage(file.getPath());

                //Fill JSONArray with contents data.
                JSONArray jsonArray = new JSONArray(fileContents);

                //check if themes list is not empty.
                if (!issueTableOfContentsThemeList.isEmpty()) {
                    // Clearing happens only after the text parsed as a JSON array, so a parse
                    // failure there keeps the previous themes; a failure inside the loop leaves
                    // the list partly filled.
                    issueTableOfContentsThemeList.clear();
                }

                //Save values in the themes list.
                for (int i = 0; i < jsonArray.length(); i++) {

                    IssueTableOfContentsTheme issueTableOfContentsTheme = new IssueTableOfContentsTheme();
                    issueTableOfContentsTheme.fillObjectFromJSON(jsonArray.getJSONObject(i));
                    issueTableOfContentsThemeList.add(issueTableOfContentsTheme);
                }
            } catch (JSONException e) {
                // A JSON error is only logged; the callback below still receives whatever text was
                // read.
                e.printStackTrace();
            }

            //Run the callback on the MAIN thread.
            final String finalFileContents = fileContents;

            // createAsync makes the handler's messages asynchronous, so the callback on the UI
            // thread is not held back by sync barriers.
            Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());
            handler.post(() -> readFileCallback.onReturnData(finalFileContents));
        });
    }
}
