/*
 * Replacement (maker SDK, not served): the host app's identity for the pure feed.
 */
package com.smart.system.pureinfo;

public class PureInfoConfig {
    String channel;
    String versionName;
    String packageName;

    public static PureInfoConfig create() {
        return new PureInfoConfig();
    }

    public PureInfoConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public PureInfoConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public PureInfoConfig setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
