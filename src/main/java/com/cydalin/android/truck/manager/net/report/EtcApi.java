package com.cydalin.android.truck.manager.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.net.entity.EtcSingleCardTotalCostResponse;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * ETC card requests under "truck.etc.".
 */
public final class EtcApi extends ApiCallbacks {

    static final String etcPrefix = "truck.etc.";
    static final String getSingleCardTotalCostMethod = etcPrefix + "getSingleCardTotalCost";

    private EtcApi() {
    }

    /**
     * One page of per-card cost totals; cardNum null or empty means every card.
     */
    public static RequestHandle requestSingleCardTotalCost(Context context, int pageNo, int pageSize, String cardNum,
                                                           ResponseCallback<EtcSingleCardTotalCostResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(cardNum)) {
            params.put("cardnum", cardNum);
        }
        return sendRequest(context, buildUrl(getSingleCardTotalCostMethod, context), params, EtcSingleCardTotalCostResponse.class, callback, true);
    }

    /**
     * Asks for the signed-in user's first ETC card and stores whether there is one
     * (AccountUtils.hasEtcAccount), which decides between the ETC screens and the ETC guide.
     */
    public static RequestHandle refreshEtcAccount(final Context context) {
        return requestSingleCardTotalCost(context, 1, 1, null, new ResponseCallback<EtcSingleCardTotalCostResponse>() {
            @Override
            public void onSuccess(int statusCode, EtcSingleCardTotalCostResponse response) {
                if (response != null && response.isSuccess()) {
                    AccountUtils.setHasEtcAccount(context, response.getList() != null && !response.getList().isEmpty());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }
}
