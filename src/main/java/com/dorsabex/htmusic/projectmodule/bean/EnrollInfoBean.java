/*
 * Models an enrollment info response as a BaseBean holding one DataBean. That DataBean carries a
 * day count, a money string and three objects typed with ContractBean's nested project,
 * required-member and work-type classes. DataBean is Serializable, so serializing it also
 * serializes those three objects whenever they are non-null.
 */
package com.dorsabex.htmusic.projectmodule.bean;

import com.dorsabex.htmusic.mymodule.bean.BaseBean;

import java.io.Serializable;

public class EnrollInfoBean extends BaseBean {

    /**
     * Stays null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * An int field, so it reads 0 if never set.
         */
        private int creation_days;
        /**
         * Kept as text; nothing here parses or checks it as a number.
         */
        private String money;
        private ContractBean.DataBean.ProjectBean project;
        private ContractBean.DataBean.SeaRequireMemberBean sea_require_member;
        private ContractBean.DataBean.WorkTypeBean work_type;

        public int getCreation_days() {
            return creation_days;
        }

        public void setCreation_days(int creation_days) {
            this.creation_days = creation_days;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public ContractBean.DataBean.ProjectBean getProject() {
            return project;
        }

        public void setProject(ContractBean.DataBean.ProjectBean project) {
            this.project = project;
        }

        public ContractBean.DataBean.WorkTypeBean getWork_type() {
            return work_type;
        }

        public void setWork_type(ContractBean.DataBean.WorkTypeBean work_type) {
            this.work_type = work_type;
        }

        public ContractBean.DataBean.SeaRequireMemberBean getSea_require_member() {
            return sea_require_member;
        }

        public void setSea_require_member(ContractBean.DataBean.SeaRequireMemberBean sea_require_member) {
            this.sea_require_member = sea_require_member;
        }
    }
}
