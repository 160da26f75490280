/*
 * Holds the data list of a to-do messages reply. Each item carries its sender's nickname and
 * avatar link, its text and time, a read mark, and the jump type and parameters that say where
 * opening it leads. The getter and setter wrap the list, and the nested beans expose plain public
 * fields.
 */
package com.dorsabex.htmusic.messagemodule.bean;

import java.util.List;

/**
 * A page of to-do messages (/member.msg/wait).
 */
public class PendingMessageBean {
    /**
     * Null until a reply is parsed into it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        public int id;
        public ToUserBean to_user;
        public String create_time;
        public String content;
        /** 0 while unread. */
        public int read_time;
        public int jump_type;
        public JumpParamBean jump_param;

        public static class ToUserBean {
            public String nickname;
            public HeadInfoBean head_info;
        }

        public static class HeadInfoBean {
            public String link;
        }

        /** Where a message or a push leads (PushJumpUtil). */
        public static class JumpParamBean {
            public String url;
            public String contract_id;
            public String id;
            /** 1 recruiter, else musician. */
            public int identity_type;
            public int require_status;
            public int musician_status;
        }
    }
}
