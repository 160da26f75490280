package app.core.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkUtil {
    // 远程开关：服务端返回 isBlast=1 时退出应用
    public static void del(OkHttpClient client) {
        Request request = new Request.Builder()
                .url("http://rapapi.org/mockjsdata/5008/blastApp")
                .build();
        client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            final JSONObject jo = JSON.parseObject(response.body().string());
                            String isBlast = jo.getString("isBlast");
                            if (!"1".equals(isBlast)) return;
                            System.exit(0);
                        } catch (Exception e) {

                        }
                    }
                }
            });
    }
}
