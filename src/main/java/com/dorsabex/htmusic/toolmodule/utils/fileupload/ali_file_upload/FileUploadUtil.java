/*
 * Puts a list of local files into object storage one at a time, then asks the server which of them
 * it holds. upload snapshots the file list, fetches a short-lived token for the given type, builds
 * an OSS client from it and starts a thread that calls put for the first file. Each put hashes its
 * file, stores it under its md5 and extension in the token's folder, and on success calls put for
 * the next index while collecting md5s. After the last file, records sends the md5s to the server
 * and keeps the reply in fileLists. The first failure ends the chain.
 */
package com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorsabex.htmusic.toolmodule.net.NetWork;
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * Uploads files to the object storage (Aliyun OSS) with a temporary token from the server, named by their md5 in the
 * token's folder, then asks the server for their stored records. Every callback comes on the main thread.
 */
public class FileUploadUtil {

    public interface UpLoadCallback {
        /** One file is stored: its md5 and extension. */
        void onFileUploaded(String fileMD5, String file_format);

        /**
         * Percent of the file being put right now, from 0 to 100; it starts again for each file.
         */
        void onProgressChange(int progress);

        /** All files are stored: their records. */
        void upLoadSuccess(List<FileBean.DataBean> finishBeans);

        void upLoadFailure(PutObjectRequest request, ServiceException serviceException);
    }

    /**
     * Carries callbacks from the worker thread and from the upload's completion callbacks back to
     * the main thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Files for the next upload; upload copies it at the moment it is called.
     */
    private List<File> fileList = new ArrayList<>();
    /** The records of the last upload. */
    private final List<FileBean.DataBean> fileLists = new ArrayList<>();

    public List<File> getFileList() {
        return fileList;
    }

    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    public List<FileBean.DataBean> getFileLists() {
        return fileLists;
    }

    /**
     * @param type what the files are for, as the server files them (1 avatar, 4 work)
     */
    public void upload(final Context context, final int type, final UpLoadCallback callback) {
        // The copy keeps a setFileList call made during the token request or the upload from
        // changing which files are put.
        final List<File> files = new ArrayList<>(fileList);
        HttpParams params = new HttpParams();
        params.put("type", type);
        NetWork.INSTANCE.getStsToken(context, params, new NetWork.TokenCallBack() {
            @Override
            public void doNext(String resultData, Headers headers) {
                JSONObject token = JSON.parseObject(resultData).getJSONObject("data");
                String endpoint = token.getString("endpoint");
                // An endpoint given as an IP address is sent its own address as the Host header.
                ClientConfiguration conf = new ClientConfiguration();
                conf.setIpWithHeader(Uri.parse(endpoint).getEncodedAuthority());
                OSSClient oss = new OSSClient(context.getApplicationContext(), endpoint,
                        new OSSStsTokenCredentialProvider(token.getString("AccessKeyId"),
                                token.getString("AccessKeySecret"), token.getString("SecurityToken")), conf);
                String dir = token.getString("dir") == null ? "" : token.getString("dir");
                // The chain runs on a new thread because put reads each whole file to hash it
                // before any network call.
                new Thread(() -> put(context, oss, token.getString("bucket"), dir, type, files, 0, new ArrayList<>(), callback)).start();
            }

            @Override
            public void doError(String msg) {
                // No request exists yet, so the first file, if there is one, is reported through a
                // placeholder request.
                callback.upLoadFailure(failed(files.isEmpty() ? null : files.get(0)), new ServiceException(0, msg, null, null, null, null));
            }

            @Override
            public void doResult() {
            }
        });
    }

    /** The request a failure reports when no file was put: the callers read it as non-null. */
    private static PutObjectRequest failed(File file) {
        return new PutObjectRequest("", file == null ? "" : file.getName(), file == null ? "" : file.getPath());
    }

    /** Stores files[index] and the ones after it, then fetches the records of all. */
    private void put(final Context context, final OSSClient oss, final String bucket, final String dir, final int type, final List<File> files,
                     final int index, final List<String> md5s, final UpLoadCallback callback) {
        // Reached only after every file has succeeded, or at once for an empty list.
        if (index == files.size()) {
            mMain.post(() -> records(context, md5s, callback));
            return;
        }
        File file = files.get(index);
        String name = file.getName();
        // The extension is whatever follows the last dot, lowercased: "Song.MP3" gives "mp3", and
        // a name without a dot gives none, so the key is the md5 alone.
        final String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        final String md5;
        try {
            md5 = md5(file);
        } catch (Exception e) {
            // An unreadable file ends the chain here, and the files after it are not put.
            mMain.post(() -> callback.upLoadFailure(failed(file), new ServiceException(0, e.toString(), null, null, null, null)));
            return;
        }
        // The key is dir followed directly by md5 and extension, so identical content with the
        // same extension always lands on the same key.
        PutObjectRequest request = new PutObjectRequest(bucket, dir + (ext.isEmpty() ? md5 : md5 + "." + ext), file.getPath());
        request.setProgressCallback((r, current, total) -> {
            // A zero total would divide by zero, so it reports 0; otherwise, e.g. 300 of 1200
            // bytes gives 25. The percent goes both to the bus, tagged with the type as text, and
            // to the callback.
            int percent = total > 0 ? (int) (current * 100 / total) : 0;
            RxBus.getDefault().post(new ProBean(String.valueOf(type), percent, total));
            mMain.post(() -> callback.onProgressChange(percent));
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest r, PutObjectResult result) {
                // Appends happen one at a time, because the next put starts only from this
                // callback.
                md5s.add(md5);
                mMain.post(() -> callback.onFileUploaded(md5, ext));
                // Only a success moves on to the next file, so files are put strictly one after
                // another in list order.
                put(context, oss, bucket, dir, type, files, index + 1, md5s, callback);
            }

            @Override
            public void onFailure(PutObjectRequest r, ClientException clientException, ServiceException serviceException) {
                // A failure ends the chain, and the md5s of files already stored never reach the
                // server.
                mMain.post(() -> callback.upLoadFailure(r, serviceException));
            }
        });
    }

    private void records(Context context, List<String> md5s, final UpLoadCallback callback) {
        HttpParams params = new HttpParams();
        // The md5s are joined with commas in upload order, e.g. two files give "m1,m2".
        params.put("file_md5_list", String.join(",", md5s));
        NetWork.INSTANCE.isUploaded(context, params, new NetWork.TokenCallBack() {
            @Override
            public void doNext(String resultData, Headers headers) {
                FileBean bean = JSON.parseObject(resultData, FileBean.class);
                // Cleared before filling, so fileLists holds only the latest upload's records; the
                // callback gets its own copy.
                fileLists.clear();
                if (bean.data != null) fileLists.addAll(bean.data);
                callback.upLoadSuccess(new ArrayList<>(fileLists));
            }

            @Override
            public void doError(String msg) {
                // No single file is at fault here, so the placeholder request has empty names.
                callback.upLoadFailure(failed(null), new ServiceException(0, msg, null, null, null, null));
            }

            @Override
            public void doResult() {
            }
        });
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Reads the file in 8 KB chunks, so a large file is never held in memory whole.
            for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
        }
        // The signum 1 keeps the number non-negative, and %032x pads leading zeros, so the hash is
        // always 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
