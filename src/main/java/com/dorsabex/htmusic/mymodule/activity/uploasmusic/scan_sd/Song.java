package com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd;

import java.io.Serializable;

/**
 * An audio file found on the device: its title, singer, path, size in bytes, duration in milliseconds, bitrate in
 * bits per second (as the file reports it, or null) and the letter it is listed under.
 */
public class Song implements Serializable {
    private String name;
    private String singer;
    private String path;
    private long size;
    private long duration;
    private String bitrate;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
