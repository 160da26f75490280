/*
 * Fetches the logged-in user's profile through NetWork.getUserInfo and hands it to the caller as a
 * UserInfo. On each successful response the raw JSON is cached under "user_json" and parsed. Two
 * flags, is_show_sex and is_show_birthday, are then copied from the raw data object, defaulting to
 * 0. The callback fires only when parsing yields a UserInfo; the error and result hooks are empty,
 * so on failure the caller hears nothing.
 */
package com.dorsabex.htmusic.mymodule.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo;
import com.dorsabex.htmusic.toolmodule.net.NetWork;
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils;
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage;
import com.dorsabex.htmusic.util.SysoutUtil;

import okhttp3.Headers;

public class UserInfoUtil {

    public interface UserCallBack {
        void doNext(UserInfo userInfo);
    }

    public static void getMyUserInfo(final Context context, final UserCallBack callBack) {
        HttpParams params = new HttpParams();
        String uid = SaveMessage.getLoginUid(context);
        // The uid parameter is sent only when the stored login uid is non-empty; otherwise the
        // request carries no uid at all.
        if (!uid.isEmpty()) {
            params.put("uid", "" + uid);
        }
        NetWork.INSTANCE.getUserInfo(context, params, new NetWork.TokenCallBack() {
            @Override
            public void doNext(String result, Headers headers) {
                SysoutUtil.out("个人信息", result);
                final UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
                // The raw response is cached before the null check, so it is stored even when it
                // does not parse into a UserInfo.
                CacheUtils.INSTANCE.setString(context, "user_json", result);

                if (userInfo != null) {
                    JSONObject parseObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    JSONObject data = parseObject.getJSONObject("data");
                    // Both flags are read straight from the raw "data" object, and a missing or
                    // null value becomes 0, overwriting whatever the bean mapping produced.
                    userInfo.getData().set_show_sex(data.getInteger("is_show_sex") == null ? 0 : data.getInteger("is_show_sex"));
                    userInfo.getData().set_show_birthday(data.getInteger("is_show_birthday") == null ? 0 : data.getInteger("is_show_birthday"));

                    // doNext on the caller runs only here; a failed request or an unparsable body
                    // never reaches the callback.
                    callBack.doNext(userInfo);
                }
            }

            @Override
            public void doError(String msg) {

            }

            @Override
            public void doResult() {

            }
        });
    }
}
