package com.dorsabex.htmusic.mymodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /user/works: one page of a user's works. A work travels to the upload screen for editing, so it is
 * Serializable.
 */
public class WorksFragmentBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int id;
        /** 1 audio, 2 lyrics, 3 poster. */
        public int type;
        public String title;
        public String text;
        public String describe;
        public String created_at;
        /** 0 when not promoted. */
        public int spread_time;
        public String share_url;
        public FileInfoBean file_info;
        public ImgpicInfoBean imgpic_info;
    }

    public static class FileInfoBean implements Serializable {
        public String md5;
        public String file_name;
        public String link;
    }

    public static class ImgpicInfoBean implements Serializable {
        public String md5;
        public String link;
    }
}
