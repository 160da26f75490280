package com.dorsabex.htmusic.projectmodule.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The /work-type reply: the work types a project can recruit for. A Java bean, since util/CommonDialog.kt calls
 * getData() (a Kotlin property would not take that call).
 */
public class TypeWorkBean {
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
