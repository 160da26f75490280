package com.dorsabex.htmusic.mymodule.bean;

import java.io.Serializable;

/**
 * An uploaded file as the server knows it: its md5, type ("1" a picture, "2" audio, else another file), extension and
 * addresses.
 */
public class SeaFileInfoBean implements Serializable {
    public String md5;
    public String file_type = "";
    public String ext = "";
    public String link;
    public String download_link;
}
