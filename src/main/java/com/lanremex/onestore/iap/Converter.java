/*
 * Declares conversion of requests to JSON and of JSON to response objects.
 */
package com.lanremex.onestore.iap;

public interface Converter {
    String toJson(CommandRequest request);

    Response fromJson(String json);

    VerifyReceipt fromJson2VerifyReceipt(String json);
}
