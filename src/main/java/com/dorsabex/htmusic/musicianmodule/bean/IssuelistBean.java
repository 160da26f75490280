/*
 * Maps one reply of past recommendation issues: a public data list whose items hold an id, title,
 * time and picture link. The getters read the same public fields.
 */
package com.dorsabex.htmusic.musicianmodule.bean;

import java.util.List;

/**
 * Reply of /musician_recommend/history: one page of past musician recommendation issues.
 */
public class IssuelistBean {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String title;
        public String create_time;
        public ImgpicInfoBean imgpic_info;

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public ImgpicInfoBean getImgpic_info() {
            return imgpic_info;
        }
    }

    public static class ImgpicInfoBean {
        public String link;

        public String getLink() {
            return link;
        }
    }
}
