package com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload;

/**
 * An upload's progress, posted on the RxBus: the upload's type, the percent done and the file's size in bytes.
 */
public class ProBean {
    public String biaoshi;
    public Integer pro;
    public long totalSize;

    public ProBean(String biaoshi, Integer pro, long totalSize) {
        this.biaoshi = biaoshi;
        this.pro = pro;
        this.totalSize = totalSize;
    }
}
