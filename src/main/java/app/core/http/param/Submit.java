package app.core.http.param;

import app.core.http.OkHttp;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 提交请求
 */
public abstract class Submit {
    protected Request.Builder builder;

    public Submit(Request.Builder builder) {
        this.builder = builder;
    }

    protected abstract RequestBody buildBody();

    protected void enqueue(Request request, Callback callback) {
        OkHttp.getInstance().enqueue(request, callback);
    }
}
