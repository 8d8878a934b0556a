package com.lanremex.baseballlineup;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanremex.ads.AdInterstitial;
import com.lanremex.ads.AdView;
import com.lanremex.google.iap.IabHelper;
import com.lanremex.google.iap.Purchase;
import com.lanremex.onestore.iap.CommandRequest;
import com.lanremex.onestore.iap.ConverterFactory;
import com.skplanet.dodo.IapPlugin;

/**
 * Activity base: the billing helper, the ONE store plugin and the ads shared by the activities.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected Activity mActivity = null;
    protected Context mContext = null;
    protected IabHelper mHelper = null;
    protected IapPlugin mPlugin = null;
    protected AdInterstitial mAdInterstitial = null;

    protected void initAdam() {
        showBanner(R.id.adamLayout);
    }

    protected void initAdmob() {
        showBanner(R.id.admobLayout);
    }

    private void showBanner(int layoutId) {
        LinearLayout layout = (LinearLayout) findViewById(layoutId);
        layout.removeAllViews();
        layout.addView(new AdView(this));
        layout.setVisibility(View.VISIBLE);
    }

    protected void initInterstitial() {
        mAdInterstitial = new AdInterstitial(this);
    }

    protected void initIAP() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        if (mPlugin != null) {
            mPlugin.exit();
            mPlugin = null;
        }
    }

    protected String purchaseHistory(String appId, String productId) {
        CommandRequest request = CommandRequest.makeRequest("request_purchase_history",
                CommandRequest.Parameter.makeParam(appId, productId));
        return ConverterFactory.getConverter().toJson(request);
    }

    protected boolean verifyDeveloperPayload(Purchase p) {
        return "".equals(p.getDeveloperPayload());
    }
}
