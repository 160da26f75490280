/*
 * Holds one page of contracts as public fields: each DataBean has an id, a require_status and the
 * musician's SeaMemberBean, whose HeadInfoBean holds the picture link.
 */
package com.dorsabex.htmusic.projectmodule.bean;

import com.dorsabex.htmusic.mymodule.bean.BaseBean;

import java.util.List;

/**
 * Reply of /get-contract: the contracts of a recruiter's project, one page.
 */
public class SelectedMusicansBean extends BaseBean {
    /**
     * Starts null, unlike the nested beans, which start as empty objects so that nickname and
     * head_info can be read without a null check.
     */
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public int require_status;
        public SeaMemberBean sea_member = new SeaMemberBean();

        public static class SeaMemberBean {
            public String nickname = "";
            public HeadInfoBean head_info = new HeadInfoBean();
        }

        public static class HeadInfoBean {
            public String link;
        }
    }
}
