/*
 * Stand-in for the ONE store in-app purchase SDK plugin. It answers unpaid: every request gets a
 * response whose result code is not "0000" and which lists no product.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;

public class IapPlugin {

    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String reqid, String errcode, String errmsg);
    }

    private int mRequestId = 0;

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public Bundle sendCommandRequest(String request, RequestCallback callback) {
        return answerUnpaid(callback);
    }

    public Bundle sendPaymentRequest(String request, RequestCallback callback) {
        return answerUnpaid(callback);
    }

    public void exit() {
    }

    private Bundle answerUnpaid(RequestCallback callback) {
        Bundle req = new Bundle();
        req.putString("req.id", String.valueOf(++mRequestId));
        callback.onResponse(new IapResponse("{\"result\":{\"code\":\"9999\",\"product\":[]}}"));
        return req;
    }
}
