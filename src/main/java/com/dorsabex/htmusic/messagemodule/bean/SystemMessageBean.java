package com.dorsabex.htmusic.messagemodule.bean;

import java.util.List;

/**
 * A page of system notices (/msg/system).
 */
public class SystemMessageBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        public int id;
        public String title;
        public String content;
        public String create_time;
        public List<ImgBean> imglist_info;
        public int jump_type;
        /** JSON text: {"url":...} for type 1, {"id":...} for type 4. */
        public String jump_param;

        public static class ImgBean {
            public String link;
        }
    }
}
