/*
 * Tests IssueTableContentsHelper against a local HTTP server. A first load downloads the table of
 * contents, caches it as contentId_timestamp.conts and parses its themes. A repeat with the same
 * timestamp reads the cache without a request, and a newer timestamp downloads again and leaves
 * one file. A failed download returns empty text and caches nothing, and a load by content id
 * finds the issue through the application's issue list.
 */
package com.melvarex.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melvarex.model.AppParameters;
import com.melvarex.model.Issue;
import com.melvarex.model.IssueTableOfContentsTheme;
import com.sun.net.httpserver.HttpServer;
import com.tordarex.vertical.AppLauncher;
import com.tordarex.vertical.GenericMagDataHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IssueTableContentsHelperTest {

    /**
     * Two themes, in the order the parsed list must keep.
     */
    private static final String TOC = "[{\"title\":\"Politics\"},{\"title\":\"Sports\"}]";

    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private final IssueTableContentsHelper helper = IssueTableContentsHelper.getIssueTableContentsHelper();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when each URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = TOC.getBytes(StandardCharsets.UTF_8);
            // Any other path gets 404 with the same body, so a failed load shows that the status
            // itself is checked.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/toc.json") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Issue issue(long timestamp, String path) {
        Issue issue = new Issue();
        issue.contentId = "abc";
        issue.tableOfContentsTimestamp = timestamp;
        issue.tableOfContentsURL = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return issue;
    }

    private static String await(BlockingQueue<String> results) throws InterruptedException {
        // Idles through AppLauncher until the callback has queued a result, then takes it.
        AppLauncher.idleUntil(() -> !results.isEmpty());
        return results.remove();
    }

    private String load(Issue issue) throws InterruptedException {
        // Capacity 1: a second callback before the first result is taken makes add throw, which
        // fails the test.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        helper.loadTableOfContentsForIssue(issue, results::add);
        return await(results);
    }

    private static String[] cachedFiles() {
        return new File(AppParameters.ISSUE_TABLE_OF_CONTENTS_PATH).list();
    }

    @Test
    public void downloadsCachesAndRefreshesTheTableOfContents() throws Exception {
        assertEquals(TOC, load(issue(42, "/toc.json")));
        assertEquals(1, requests.get());
        // The cache file is named contentId, underscore, timestamp: abc and 42 give abc_42.conts.
        assertArrayEquals(new String[]{"abc_42.conts"}, cachedFiles());
        List<IssueTableOfContentsTheme> themes = helper.getIssueTableOfContentsThemeList();
        assertEquals(2, themes.size());
        assertEquals("Politics", themes.get(0).title);
        assertEquals("Sports", themes.get(1).title);

        // Same timestamp: read from the cache, no request.
        assertEquals(TOC, load(issue(42, "/toc.json")));
        assertEquals(1, requests.get());
        assertEquals(2, helper.getIssueTableOfContentsThemeList().size());

        // Newer timestamp: downloaded again, one file left for the issue.
        assertEquals(TOC, load(issue(43, "/toc.json")));
        assertEquals(2, requests.get());
        // The file for timestamp 42 was replaced, not kept beside the new one.
        assertArrayEquals(new String[]{"abc_43.conts"}, cachedFiles());
    }

    @Test
    public void failedDownloadCallsBackWithEmptyText() throws Exception {
        assertEquals("", load(issue(42, "/missing.json")));
        assertEquals(1, requests.get());
        // The 404 path leaves no file, partial or complete, in the cache folder.
        assertEquals(0, cachedFiles().length);
    }

    @Test
    public void loadsByContentIdThroughTheHolder() throws Exception {
        // The issue goes into the shared holder list, which the load by content id searches.
        GenericMagDataHolder.getSharedInstance().getIssueList().add(issue(7, "/toc.json"));
        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        helper.loadTableOfContentsForContentId("abc", results::add);
        assertEquals(TOC, await(results));
        assertArrayEquals(new String[]{"abc_7.conts"}, cachedFiles());
        assertFalse(helper.getIssueTableOfContentsThemeList().isEmpty());
    }
}
