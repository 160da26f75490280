package com.dorsabex.htmusic.projectmodule.bean;

import java.util.ArrayList;
import java.util.List;

/** Reply of /project/hot_keyword and /musician/hot_keyword: the hot search words. */
public class RecommendedBean {
    private List<String> data = new ArrayList<>();

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
