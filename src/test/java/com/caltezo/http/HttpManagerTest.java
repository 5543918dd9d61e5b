/*
 * Robolectric tests that send requests through App's get, post, upload and download helpers to the
 * local test backend, then check what reaches the listener registered under the request's id.
 * setUp starts the backend and registers a Recorder under 7001, and tearDown removes it. Replies
 * arrive asynchronously, so each test first uses waitFor on a field that a callback sets, and only
 * then asserts.
 */
package com.caltezo.http;

import com.caltezo.entity.ResultBO;
import com.sun.net.httpserver.HttpServer;
import com.norreza.mistakescol.android.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;

import static com.norreza.mistakescol.android.TestSupport.backend;
import static com.norreza.mistakescol.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Requests through App and HttpManager as the screens send them, answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /** Records what HttpManager hands to the listener registered under one id. */
    static class Recorder implements HttpManager.ResponseListener {
        /**
         * -1 means no reply yet. The success and failure callbacks both overwrite it with the
         * request code handed back.
         */
        int requestCode = -1;
        String raw;
        ApiCallback.ErrorCallback error;
        ApiCallback result;

        /**
         * Only the raw body is kept; the tests parse it themselves through ResponseUtil.
         */
        @Override
        public void onSuccess2(int requestCode, String rawJsonBody, String jsonBody, ResultBO jsonResult,
                               ApiCallback.RequestCallback requestCallback, String key) {
            this.requestCode = requestCode;
            raw = rawJsonBody;
        }

        @Override
        public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback,
                               ApiCallback.RequestCallback requestCallback, String msg) {
            this.requestCode = requestCode;
            error = errorCallback;
        }

        /**
         * Several tests wait on this field and then read requestCode, raw or error, which the
         * success or failure callback has already stored.
         */
        @Override
        public void onResult(ApiCallback apiCallback) {
            result = apiCallback;
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        backend();
        // The requests below name 7001 as their id, so their replies come to this recorder.
        App.registerCallback(recorder, 7001);
    }

    @After
    public void tearDown() {
        App.unregisterCallback(recorder);
    }

    @Test
    public void replyReachesTheListenerOfItsIdWithTheRequestCode() throws Exception {
        // A second listener under another id must receive nothing, which shows a reply goes only
        // to the id named in its request.
        Recorder other = new Recorder();
        App.registerCallback(other, 7002);
        // 42 is the request code, expected back unchanged in the callback.
        App.get("helper/info", new HashMap<String, String>(), 7001, 42);
        waitFor(() -> recorder.result != null);
        App.unregisterCallback(other);

        assertEquals(42, recorder.requestCode);
        // A status of 1 marks a successful reply here, and its data carries an apk_url field.
        assertEquals(1, ResponseUtil.getStatus(recorder.raw));
        assertTrue(ResponseUtil.getData(recorder.raw).contains("apk_url"));
        assertEquals(null, other.result);
    }

    @Test
    public void errorStatusAndMessageAreRead() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", "13800000000");
        params.put("password", "wrong-password");
        App.post("user/login", params, 7001, 3);
        waitFor(() -> recorder.result != null);

        assertEquals(3, recorder.requestCode);
        // A refused login still comes through onSuccess2 (raw is only set there), carrying a
        // status other than 1 and a non-empty message.
        assertTrue(ResponseUtil.getStatus(recorder.raw) != 1);
        assertTrue(ResponseUtil.getMessage(recorder.raw).length() > 0);
    }

    @Test
    public void failedReplyGivesServiceError() throws Exception {
        // A path the backend does not serve ends in onFailure2 with SERVICE_ERROR, carrying the
        // request code 5.
        App.get("no/such/path", new HashMap<String, String>(), 7001, 5);
        waitFor(() -> recorder.error != null);
        assertEquals(5, recorder.requestCode);
        assertEquals(ApiCallback.ErrorCallback.SERVICE_ERROR, recorder.error);
    }

    @Test
    public void unreachableServerGivesServiceError() throws Exception {
        // Calls HttpManager directly with a full URL to loopback port 9, which the test expects to
        // refuse the connection. A failed connection must also report SERVICE_ERROR.
        HttpManager.getInstance(App.getAppContext()).get("http://127.0.0.1:9/none", new HashMap<String, String>(),
                7001, 6, null, "");
        waitFor(() -> recorder.error != null);
        assertEquals(ApiCallback.ErrorCallback.SERVICE_ERROR, recorder.error);
    }

    @Test
    public void anUploadWhoseFileCannotBeReadFails() throws Exception {
        LinkedHashMap<String, String> files = new LinkedHashMap<>();
        files.put("file", "/no/such/picture.jpg");
        // A file path that does not exist makes the upload fail. The test waits for onResult, then
        // checks the error stored by the failure callback.
        App.upload("helper/info", new HashMap<String, String>(), files, true, 7001, 8);
        waitFor(() -> recorder.result != null);
        assertEquals(8, recorder.requestCode);
        assertEquals(ApiCallback.ErrorCallback.SERVICE_ERROR, recorder.error);
    }

    /** Keeps the last progress a download reports to it, -2 for an error. */
    private static HttpManager.DownloadListener last(final int[] last) {
        // The one-slot array lets the anonymous listener write a value that the test thread reads
        // while waiting.
        return new HttpManager.DownloadListener() {
            @Override
            public void onDownloadProgress(int progress, String filePath, String fileName, String tag) {
                last[0] = progress;
            }

            @Override
            public void onDownloadError(String msg, String fileName, String tag) {
                last[0] = -2;
            }
        };
    }

    @Test
    public void downloadWritesTheFileAndReportsAHundred() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        final int[] last = {-1};
        App.download(backend().getBaseUrl() + "download/app.apk", dir.getPath(), "app.apk", "t", last(last));
        // Waiting for -2 as well lets a failed download end the wait at once, and the assertion
        // then shows -2 instead of timing out.
        waitFor(() -> last[0] == 100 || last[0] == -2);
        assertEquals(100, last[0]);
        assertTrue(new File(dir, "app.apk").length() > 0);
    }

    @Test
    public void twoDownloadsAtOnceEachFinishForTheirOwnCallerEvenWithNoLength() throws Exception {
        // a server that sends its file without a length
        HttpServer unsized = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A response length of 0 makes HttpServer send a chunked body with no Content-Length. Here
        // that body is 5000 zero bytes, after which the exchange is closed.
        unsized.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[5000]);
            exchange.close();
        });
        unsized.start();
        try {
            File dir = Files.createTempDirectory("dl").toFile();
            final int[] a = {-1};
            final int[] b = {-1};
            // Both downloads are started back to back with their own tags and listeners. The wait
            // needs both at 100, so a crossed listener, or a download that never reports
            // completion without a length, stalls the test.
            App.download(backend().getBaseUrl() + "download/app.apk", dir.getPath(), "a.apk", "a", last(a));
            App.download("http://127.0.0.1:" + unsized.getAddress().getPort() + "/b.apk", dir.getPath(), "b.apk", "b", last(b));
            waitFor(() -> a[0] == 100 && b[0] == 100);
            // The unsized download must hold exactly the 5000 bytes sent.
            assertEquals(5000, new File(dir, "b.apk").length());
        } finally {
            // Stopped in finally so the extra server is shut down even when an assertion fails.
            unsized.stop(0);
        }
    }
}
