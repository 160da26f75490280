package app.core.http.progress;

public interface ProgressListener {
    /**
     * @param progress:百分比
     * @param contentLength：总大小
     * @param done：是否完成
     */
    void onProgress(long progress, long contentLength, boolean done);
}
