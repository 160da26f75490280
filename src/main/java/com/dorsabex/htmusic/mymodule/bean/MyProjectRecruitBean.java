package com.dorsabex.htmusic.mymodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /get-project and /user/project: one page of a user's projects.
 */
public class MyProjectRecruitBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String project_title;
        public String budget_range_text;
        public String created_at;
        public String updated_at_date;
        public String status_text;
        public List<String> work_style_arr;
        public List<String> work_type_arr;
        public int project_type_id;
        public int project_status;
        public int enroll_num;

        /** A task of a project (a draft's tasks are read as these). */
        public static class TaskBean implements Serializable {
        }
    }
}
