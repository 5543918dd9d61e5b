/*
 * Launches the app as a device would, with the BackendServer listening: the launcher activity,
 * then whatever it starts within 500 ms, left to settle for 1.5 seconds of real time. Prints each
 * activity's name and the main screen's text and saves the drawn window as a PNG; NATIVE graphics
 * mode makes the drawing produce real pixels.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;

import com.norreza.mistakescol.android.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: the app from its manifest in Robolectric with the backend stand-in
 * listening; prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come before launch so the base URL and HttpManager already point at the local
        // server.
        TestSupport.backend();
        System.out.println("Server: " + AppConfig.getInstance().baseUrl);
        Activity splash = TestSupport.launch();
        System.out.println("== " + splash.getClass().getSimpleName());
        // The first screen's delayed post runs on the main looper, so 500 ms of looper time lets
        // it start the next activity.
        Activity main = TestSupport.next(500);
        TestSupport.settle(1500);
        System.out.println("== " + main.getClass().getSimpleName());
        System.out.println(TestSupport.screenText(main.getWindow().getDecorView()));
        File png = new File("target/screen.png");
        TestSupport.savePng(main, png);
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
