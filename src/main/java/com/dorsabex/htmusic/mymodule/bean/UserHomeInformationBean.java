package com.dorsabex.htmusic.mymodule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /user/home_info: a user's home page. The data travels to the page's tabs, so it is Serializable.
 */
public class UserHomeInformationBean extends BaseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public int id;
        public String nickname = "";
        /** "" when hidden, else a digit (see OtherUtil.getSexName). */
        public String sex = "";
        public String age = "";
        public int level;
        public String city_name = "";
        public List<String> style_text;
        public String credit_score = "";
        /** A fraction, e.g. "0.85". */
        public String finish_rate = "0";
        public int fans_number;
        public int follow_number;
        public List<String> auth_work_type_text;
        /** 0 not followed by the viewer. */
        public int relation_type;
        public HeadInfoBean head_info;
        public String share_url;
        public String new_works_title;
        public String recruit_desc;
        public String school;
        public String works_desc;
        public String self_evaluation;
        public List<CooperationBean> cooperation_offer = new ArrayList<>();

        public static class HeadInfoBean implements Serializable {
            public String link;
        }

        public static class CooperationBean implements Serializable {
            public String work_type;
            public String budget_text;
        }
    }
}
