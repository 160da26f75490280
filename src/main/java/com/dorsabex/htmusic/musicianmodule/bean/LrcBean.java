package com.dorsabex.htmusic.musicianmodule.bean;

/**
 * One lyric line: its text and the time span it is sung in, in milliseconds.
 */
public class LrcBean {
    private long start;
    private long end;
    private String lrc;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }
}
