package com.lanremex.onestore.iap;

/**
 * A ONE store receipt check answer. Nothing in the app reads its fields.
 */
public class VerifyReceipt {
}
