/*
 * Stand-in for the Google Play in-app billing inventory. It holds no purchase.
 */
package com.lanremex.google.iap;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
