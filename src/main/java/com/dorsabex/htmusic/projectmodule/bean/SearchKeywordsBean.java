package com.dorsabex.htmusic.projectmodule.bean;

import java.util.ArrayList;
import java.util.List;

/** Reply of /project/keyword and /musician/keyword: the words suggested for what is typed. */
public class SearchKeywordsBean {
    private List<String> data = new ArrayList<>();

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
