/*
 * Stand-in for the ONE store in-app purchase SDK response: its JSON content.
 */
package com.skplanet.dodo;

public class IapResponse {
    private final String mContent;

    public IapResponse(String content) {
        mContent = content;
    }

    public int getContentLength() {
        return mContent.length();
    }

    public String getContentToString() {
        return mContent;
    }
}
