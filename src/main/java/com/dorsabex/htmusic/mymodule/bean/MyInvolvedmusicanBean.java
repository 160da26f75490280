/*
 * money, the recruiter, the project, the work type, and their nickname and titles start as empty
 * objects or "", so a reply that omits them leaves non-null values to read. The contract starts
 * null. Every nested class is Serializable, so a whole row can be passed along with an intent.
 */
package com.dorsabex.htmusic.mymodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /get-musician-contract: the musician's sign-ups, or contracts of one status, one page.
 */
public class MyInvolvedmusicanBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int id;
        /** The musician. */
        public int uid;
        public int project_id;
        public int project_task_id;
        /** The recruiter. */
        public int require_id;
        /** 1 signed up, 2 selected (a contract exists), 0 a contract row. */
        public int status;
        public String status_text;
        public String musician_status_text;
        /**
         * Starts as "" rather than null; contract.money below is a separate value belonging to the
         * contract row.
         */
        public String money = "";
        public String created_at;
        public int creation_days;
        public MemberBean sea_require_member = new MemberBean();
        public ProjectBean project = new ProjectBean();
        public WorkTypeBean work_type = new WorkTypeBean();
        /**
         * Stays null unless the reply carries a contract, so check it before reading its fields.
         */
        public ContractBean contract;

        public static class MemberBean implements Serializable {
            public int uid;
            public String nickname = "";
            public HeadInfoBean head_info = new HeadInfoBean();
        }

        public static class HeadInfoBean implements Serializable {
            public String link;
        }

        public static class ProjectBean implements Serializable {
            public String project_title = "";
            public int project_type_id;
            public int project_status;
            public String stop_reason;
        }

        public static class WorkTypeBean implements Serializable {
            public String title = "";
        }

        public static class ContractBean implements Serializable {
            public int id;
            public String money;
            public String musician_status_text;
        }
    }
}
