package com.dorsabex.htmusic.mymodule.bean;

import java.util.List;

/**
 * Reply of /relation/fans and /relation/follow: one page of users with the viewer's relation to each.
 */
public class FansBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public int uid;
        public String nickname;
        /** 0 not followed, 1 followed, 2 following each other. */
        public int rel_type;
        public HeadInfoBean head_info;
        public List<String> auth_work_type_text;
    }

    public static class HeadInfoBean {
        public String link;
    }
}
