/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk), a billing service that is not rebuilt here. It answers every
 * payment unpaid (resultStatus "6001", cancelled by the user) unless a test has set another answer with
 * answerWith: "9000" paid, "4000" failed. A paid answer also tells the seller's server, as the service does, by
 * posting the order's out_trade_no to the notify_url that the order string carries.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String answer = "6001";

    /** For tests: the resultStatus that the next payments get. */
    public static void answerWith(String resultStatus) {
        answer = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the order that orderInfo ("key=value&..." as the seller's server signed it) describes; blocks. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = answer;
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) order.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        if ("9000".equals(status)) {
            try {
                HttpURLConnection notify = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
                notify.setRequestMethod("POST");
                notify.setDoOutput(true);
                try (OutputStream out = notify.getOutputStream()) {
                    out.write(("out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                            + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
                }
                if (notify.getResponseCode() != 200) status = "4000";
                notify.disconnect();
            } catch (Exception e) {
                status = "4000";
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        return result;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
