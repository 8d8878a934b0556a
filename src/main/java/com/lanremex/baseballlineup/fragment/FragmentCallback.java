/*
 * Nests a listener interface whose single callback is onPurchasePro.
 */
package com.lanremex.baseballlineup.fragment;

public class FragmentCallback {
    public interface onFragmentListener {
        public void onPurchasePro();
    }
}
