package app.core.http.param;

import android.net.Uri;
import android.util.Log;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求参数（urlJion）
 */
public class JoinSubmit extends Submit {

    private StringBuffer param;
    private StringBuffer urlBuffer;

    public JoinSubmit(Request.Builder builder, String url) {
        super(builder);
        param = new StringBuffer();
        urlBuffer = new StringBuffer(url);
    }

    public JoinSubmit param(String key, String value) {
        Log.d("okhttp", "请求参数：" + key + "=" + value);
        param.append(key)
                .append("=")
                .append(Uri.encode(value))
                .append("&");
        return this;
    }

    @Override
    public RequestBody buildBody() {
        return null;
    }

    public void get(Callback callback) {
        if (param.length() > 0)
            urlBuffer.append("?").append(param);
        builder.url(urlBuffer.toString());
        Request request = builder.get().build();
        enqueue(request, callback);
    }

    public void head(Callback callback) {
        if (param.length() > 0)
            urlBuffer.append("?").append(param);
        builder.url(urlBuffer.toString());
        Request request = builder.head().build();
        enqueue(request, callback);
    }
}
