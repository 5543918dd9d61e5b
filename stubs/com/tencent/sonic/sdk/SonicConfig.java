// Stand-in for Tencent VasSonic's SonicConfig (com.tencent.sonic.sdk), which no registry here
// serves: engine-wide settings (none are used by the app).
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
