package app.core.http.param;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BodySubmit extends Submit {

    public BodySubmit(Request.Builder builder) {
        super(builder);
    }

    public void post(Callback callback) {
        RequestBody requestBody = buildBody();
        Request request = builder.post(requestBody).build();
        enqueue(request, callback);
    }

    public void patch(Callback callback) {
        RequestBody requestBody = buildBody();
        Request request = builder.patch(requestBody).build();
        enqueue(request, callback);
    }

    public void put(Callback callback) {
        RequestBody requestBody = buildBody();
        Request request = builder.put(requestBody).build();
        enqueue(request, callback);
    }

    public void delete(Callback callback) {
        RequestBody requestBody = buildBody();
        Request request = builder.delete(requestBody).build();
        enqueue(request, callback);
    }
}
