package com.norreza.mistakescol.android;

import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the app from its manifest in Robolectric, the stand-in listening. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        System.out.println("Application " + App.getAppContext().getClass().getName()
                + " started; server " + AppConfig.getInstance().baseUrl);
    }
}
