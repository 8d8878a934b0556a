package com.lanremex.baseballlineup;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.lanremex.ads.AdView;
import com.lanremex.google.iap.IabHelper;
import com.lanremex.google.iap.Purchase;
import com.lanremex.onestore.iap.CommandRequest;
import com.lanremex.onestore.iap.ConverterFactory;
import com.skplanet.dodo.IapPlugin;

/**
 * Fragment base: the billing helper, the ONE store plugin and the ads of the host activity.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity = null;
    protected Context mContext = null;
    protected IabHelper mHelper = null;
    protected IapPlugin mPlugin = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }

    protected void initAdam() {
        showBanner(R.id.adamLayout);
    }

    protected void initAdmob() {
        showBanner(R.id.admobLayout);
    }

    private void showBanner(int layoutId) {
        LinearLayout layout = (LinearLayout) mActivity.findViewById(layoutId);
        layout.removeAllViews();
        layout.addView(new AdView(mActivity));
        layout.setVisibility(View.VISIBLE);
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

    protected String makeRequestParam(String appId, String productId, String productName) {
        CommandRequest request = CommandRequest.makeRequest("request_payment",
                CommandRequest.Parameter.makeParam(appId, productId));
        return ConverterFactory.getConverter().toJson(request);
    }

    protected boolean verifyDeveloperPayload(Purchase p) {
        return "".equals(p.getDeveloperPayload());
    }
}
