package com.lanremex.onestore.iap;

import com.google.gson.Gson;

/**
 * Hands out the Converter, which converts with Gson.
 */
public class ConverterFactory {
    private static final Converter CONVERTER = new GsonConverter();

    public static Converter getConverter() {
        return CONVERTER;
    }

    private static class GsonConverter implements Converter {
        private final Gson gson = new Gson();

        @Override
        public String toJson(CommandRequest request) {
            return gson.toJson(request);
        }

        @Override
        public Response fromJson(String json) {
            return gson.fromJson(json, Response.class);
        }

        @Override
        public VerifyReceipt fromJson2VerifyReceipt(String json) {
            return gson.fromJson(json, VerifyReceipt.class);
        }
    }
}
