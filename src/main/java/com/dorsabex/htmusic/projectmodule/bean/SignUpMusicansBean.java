/*
 * Holds one page of sign-ups as public fields. Each DataBean names the musician, the project, the
 * task and the work type, and gives the offered money and days. It nests the work type's title and
 * the musician's profile with that musician's works. Each class under data implements
 * Serializable.
 */
package com.dorsabex.htmusic.projectmodule.bean;

import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean;
import com.dorsabex.htmusic.mymodule.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /get-enroll: the sign-ups for a recruiter's project, one page.
 */
public class SignUpMusicansBean extends BaseBean {
    /**
     * Starts null, while the nested beans start empty, so work_type.title and sea_member.nickname
     * read as empty text rather than null.
     */
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int id;
        /** The musician. */
        public int uid;
        public int project_id;
        public int project_task_id;
        public int work_type_id;
        /** 1 not selected yet, 2 selected. */
        public int status;
        public String money = "";
        public String creation_days = "";
        /**
         * Has no starting value, unlike money and creation_days, so it can be null.
         */
        public String remark;
        public WorkTypeBean work_type = new WorkTypeBean();
        public SeaMemberBean sea_member = new SeaMemberBean();

        public static class WorkTypeBean implements Serializable {
            public String title = "";
        }

        public static class SeaMemberBean implements Serializable {
            public int uid;
            public String nickname = "";
            public String musician_credit_score = "";
            public HeadInfoBean head_info = new HeadInfoBean();
            /**
             * Typed with the works bean of the musician list, and starts as an empty list.
             */
            public List<MusicansFragmentBean.DataBean.WorksBean> works = new ArrayList<>();
        }

        public static class HeadInfoBean implements Serializable {
            public String link;
        }
    }
}
