package com.lanremex.onestore.iap;

import com.google.gson.Gson;

import java.util.List;

/**
 * A ONE store response: its result code and the products it lists with their status codes.
 */
public class Response {
    public Result result;

    public static class Result {
        public String code;
        public List<Product> product;
    }

    public static class Product {
        public String id;
        public Status status;
    }

    public static class Status {
        public String code;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
