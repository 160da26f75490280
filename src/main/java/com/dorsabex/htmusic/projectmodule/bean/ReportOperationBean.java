/*
 * Holds the report reasons as a list of DataBean, each a title and an id. data has no setter and
 * no starting value, so getData() returns null until the field is filled.
 */
package com.dorsabex.htmusic.projectmodule.bean;

import com.dorsabex.htmusic.mymodule.bean.BaseBean;

import java.util.List;

/** Reply of /com/report: the reasons a report can give. */
public class ReportOperationBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both fields start empty, so the getters return non-null until a setter is handed null.
         */
        private String title = "";
        private String id = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
