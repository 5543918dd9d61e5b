package com.caltezo.http;

import com.caltezo.entity.ResultBO;
import com.norreza.mistakescol.android.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static com.norreza.mistakescol.android.TestSupport.backend;
import static com.norreza.mistakescol.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Requests through App and HttpManager as the screens send them, answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /** Records what HttpManager hands to the listener registered under one id. */
    static class Recorder implements HttpManager.ResponseListener {
        int requestCode = -1;
        String raw;
        ApiCallback.ErrorCallback error;
        ApiCallback result;

        @Override
        public void onSuccess2(int statusCode, String rawJsonBody, String jsonBody, ResultBO jsonResul,
                               ApiCallback.RequestCallback requestCallback, String key) {
            requestCode = statusCode;
            raw = rawJsonBody;
        }

        @Override
        public void onFailure2(int statusCode, ApiCallback.ErrorCallback errorCallback,
                               ApiCallback.RequestCallback requestCallback, String msg) {
            requestCode = statusCode;
            error = errorCallback;
        }

        @Override
        public void onResult(ApiCallback messages) {
            result = messages;
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        backend();
        App.registerCallback(recorder, 7001);
    }

    @After
    public void tearDown() {
        App.unregisterCallback(recorder);
    }

    @Test
    public void replyReachesTheListenerOfItsIdWithTheRequestCode() throws Exception {
        Recorder other = new Recorder();
        App.registerCallback(other, 7002);
        App.get("helper/info", new HashMap<String, String>(), 7001, 42);
        waitFor(() -> recorder.result != null);
        App.unregisterCallback(other);

        assertEquals(42, recorder.requestCode);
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
        assertTrue(ResponseUtil.getStatus(recorder.raw) != 1);
        assertTrue(ResponseUtil.getMessage(recorder.raw).length() > 0);
    }

    @Test
    public void failedReplyGivesServiceError() throws Exception {
        App.get("no/such/path", new HashMap<String, String>(), 7001, 5);
        waitFor(() -> recorder.error != null);
        assertEquals(5, recorder.requestCode);
        assertEquals(ApiCallback.ErrorCallback.SERVICE_ERROR, recorder.error);
    }

    @Test
    public void unreachableServerGivesServiceError() throws Exception {
        HttpManager.getInstance(App.getAppContext()).get("http://127.0.0.1:9/none", new HashMap<String, String>(),
                7001, 6, null, "");
        waitFor(() -> recorder.error != null);
        assertEquals(ApiCallback.ErrorCallback.SERVICE_ERROR, recorder.error);
    }

    @Test
    public void downloadWritesTheFileAndReportsAHundred() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        final int[] last = {-1};
        App.download(backend().getBaseUrl() + "download/app.apk", dir.getPath(), "app.apk", "t",
                new HttpManager.DownloadListener() {
                    @Override
                    public void onDownloadProgress(int progress, String filePath, String fileName, String tag) {
                        last[0] = progress;
                    }

                    @Override
                    public void onDownloadError(String msg, String fileName, String tag) {
                        last[0] = -2;
                    }
                });
        waitFor(() -> last[0] == 100 || last[0] == -2);
        assertEquals(100, last[0]);
        assertTrue(new File(dir, "app.apk").length() > 0);
    }
}
