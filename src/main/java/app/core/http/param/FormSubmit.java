package app.core.http.param;

import android.util.Log;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求参数(body)
 */
public class FormSubmit extends BodySubmit {

    private FormBody.Builder formBuilder;

    public FormSubmit(Request.Builder builder) {
        super(builder);
        this.formBuilder = new FormBody.Builder();
    }

    @Override
    protected RequestBody buildBody() {
        return formBuilder.build();
    }

    public FormSubmit param(String key, String value) {
        Log.d("okhttp", "请求参数：" + key + "=" + value);
        this.formBuilder.add(key, value);
        return this;
    }

    /**
     * 可把参数为URLEncoder.encoder()过的
     */
    public FormSubmit paramEn(String key, String encodedValue) {
        Log.d("okhttp", "请求参数：" + key + "=" + encodedValue);
        this.formBuilder.addEncoded(key, encodedValue);
        return this;
    }
}
