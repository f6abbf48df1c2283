// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.browser;

import java.io.Serializable;

/** What BrowserActivity opens: the URL, sent as a form POST when postData is set. */
public class BrowserActivityParams implements Serializable {
    String url;
    String channel;
    String postData;

    public static BrowserActivityParams create() {
        return new BrowserActivityParams();
    }

    public BrowserActivityParams setUrl(String url) {
        this.url = url;
        return this;
    }

    /** The app channel, sent with the request as a "channel" parameter. */
    public BrowserActivityParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /** A form-encoded body, such as "a=1&b=2". */
    public BrowserActivityParams setPostData(String postData) {
        this.postData = postData;
        return this;
    }
}
