/*
 * Builds request values that pair a method name with a Parameter holding an app id, an optional
 * action and a list of product ids; both types can be made only through their static factories,
 * since every constructor is private.
 */
package com.lanremex.onestore.iap;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
    public static class Parameter {
        public final String appid;
        public final String action;
        /**
         * Never null; it stays empty when no product ids, or a null array, are passed.
         */
        public final List<String> product_id = new ArrayList<String>();

        private Parameter(String appId, String action, String... productIds) {
            this.appid = appId;
            this.action = action;
            // A null varargs array is skipped; null elements inside a non-null array are still
            // added.
            if (productIds != null) {
                for (String productId : productIds) {
                    this.product_id.add(productId);
                }
            }
        }

        private Parameter(String appId, String... productIds) {
            this.appid = appId;
            this.action = null;
            if (productIds != null) {
                for (String productId : productIds) {
                    this.product_id.add(productId);
                }
            }
        }

        public static Parameter makeParam(String appId, String... productIds) {
            return new Parameter(appId, productIds);
        }

        /**
         * A call such as makeParam(id, "x") picks the varargs overload instead, so "x" becomes a
         * product id and action stays null.
         */
        public static Parameter makeParam(String appId, String action, String[] productIds) {
            return new Parameter(appId, action, productIds);
        }
    }

    public final String method;
    public final Parameter param;

    private CommandRequest(String method, Parameter param) {
        this.method = method;
        this.param = param;
    }

    public static CommandRequest makeRequest(String method, Parameter param) {
        return new CommandRequest(method, param);
    }
}
