/*
 * Holds one contract reply, parsed into public fields: the contract with its money and deadlines,
 * the project, work type, both members, the task's payment stages, the delivered works and the
 * evaluations. Many strings and most nested beans start with defaults, so a reply that leaves them
 * out still gives empty text or an empty object instead of null. DataBean and every nested type
 * are Serializable, so a contract can travel as an Intent extra.
 */
package com.dorsabex.htmusic.projectmodule.bean;

import com.dorsabex.htmusic.mymodule.bean.BaseBean;
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean;
import com.dorsabex.htmusic.mymodule.bean.SeaFileInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A contract as /read-contract/{id} returns it: both sides' statuses, the project and task it belongs to, the
 * stages with their works, and the evaluations.
 */
public class ContractBean extends BaseBean {
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * The contract id; RecruitPeoplePayActivity sends it as contract_id and hands it as text
         * to the coupon list.
         */
        public int id;
        /** The recruiter, who sent the contract. */
        public int uid;
        public int musician_id;
        public int project_id;
        public int project_task_id;
        /**
         * Each side's status comes as a number plus a display text; the two pairs are separate and
         * can differ.
         */
        public int musician_status;
        public String musician_status_text;
        public int require_status;
        public String require_status_text;
        /** Seconds. */
        public long musician_sign_deadline;
        /** Seconds. */
        public long require_pay_deadline;
        /** Seconds. */
        public String deadline_tsp = "0";
        public String require_sign_pass_at;
        public String musician_fail_reason;
        public String require_fail_reason;
        public String is_stop_reason;
        /**
         * Kept as text, for example "500.00", and sent unchanged as order_money; the empty default
         * keeps string joins from showing null.
         */
        public String money = "";
        public int creation_days;
        public String content = "";
        public MyCouponFragmentBean.DataBean service_coupon;
        /**
         * These four start filled, so chained reads such as project.project_title do not hit null
         * when the reply lacks them; task has no such default.
         */
        public ProjectBean project = new ProjectBean();
        public WorkTypeBean work_type = new WorkTypeBean();
        public SeaRequireMemberBean sea_member = new SeaRequireMemberBean();
        public SeaRequireMemberBean sea_require_member = new SeaRequireMemberBean();
        public TaskBean task;
        /**
         * Empty lists by default, so loops over works and evaluations run zero times when there
         * are none.
         */
        public List<CreativeBean> creative = new java.util.ArrayList<>();
        public List<EvaluateBean> evaluate = new java.util.ArrayList<>();

        public static class ProjectBean implements Serializable {
            public int id;
            public String project_title = "";
            public int project_status;
        }

        public static class WorkTypeBean implements Serializable {
            public String title = "";
        }

        public static class SeaRequireMemberBean implements Serializable {
            public int uid;
            public String nickname = "";
            public HeadInfoBean head_info = new HeadInfoBean();

            public static class HeadInfoBean implements Serializable {
                public String link;
            }
        }

        public static class TaskBean implements Serializable {
            public List<TaskProgressBean> task_progress;

            public static class TaskProgressBean implements Serializable {
                public int id;
                /** 0 marks the advance (预付金) stage. */
                public int deposit_rate;
                public String deposit_rate_moeny = "";
                public String progress_name = "";
            }
        }

        public static class CreativeBean implements Serializable {
            public int id;
            /** 1 waiting for inspection, 2 passed, 3 failed. */
            public int status;
            public int project_task_progress_id;
            public String work_title = "";
            public String updated_at;
            public String fail_remark;
            public String share_url = "";
            public SeaFileInfoBean work_file_info = new SeaFileInfoBean();
        }

        public static class EvaluateBean implements Serializable {
            /** "1" the recruiter's, "2" the musician's. */
            public String identity_type = "";
            /**
             * Scores arrive as text and start at "0"; response alone is a float.
             */
            public String description = "0";
            public String attitude = "0";
            public float response;
            public String inspect_punctual = "0";
            public String work_quality = "0";
            public String punctual = "0";
            public String remark;
            public int is_add;
            public String add_remark;
            public int is_can_add;
        }
    }
}
