package com.dorsabex.htmusic.musicianmodule.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns LRC lyric text into LrcBean lists, with start and end times in milliseconds.
 */
public class LrcUtil {


    /**
     * Handles one tag per line at its start, with two-digit fields, e.g. "[01:09.05]x" gives 60000
     * + 9000 + 50 = 69050 ms. A line with "." but no well-formed tag throws.
     */
    public static List<LrcBean> parseStr2List(String lrcStr) {
        List<LrcBean> al = new ArrayList<LrcBean>();
        String temp = "&#58;";
        String temp2 = "&#10;";
        String temp3 = "&#46;";
        String temp4 = "&#32;";
        String temp5 = "&#45;";
        String temp6 = "&#13;";
        String temp7 = "&#39;";

        // Entities are decoded before the split so that an encoded "&#10;" becomes a real line
        // break. None of these patterns has regex metacharacters.
        lrcStr = lrcStr.replaceAll(temp, ":");
        lrcStr = lrcStr.replaceAll(temp2, "\n");
        lrcStr = lrcStr.replaceAll(temp3, ".");
        lrcStr = lrcStr.replaceAll(temp4, " ");
        lrcStr = lrcStr.replaceAll(temp5, "-");
        lrcStr = lrcStr.replaceAll(temp6, "\r");
        lrcStr = lrcStr.replaceAll(temp7, "'");
        String[] s = lrcStr.split("\n");
        for (int i = 0; i < s.length; i++) {
            String s2 = s[i];
            // Lines without "." are skipped entirely and add no entry.
            if (s2.contains(".")) {
                String times = s2.substring(s2.indexOf("[") + 1, s2.indexOf("[") + 3);
                String times2 = s2.substring(s2.indexOf(":") + 1, s2.indexOf(":") + 3);
                String times3 = s2.substring(s2.indexOf(".") + 1, s2.indexOf(".") + 3);
                long beg = Long.valueOf(times).longValue() * 60 * 1000 + Long.valueOf(times2).longValue() * 1000 + Long.valueOf(times3).longValue() * 10;
                String strrrrr = s2.substring(s2.indexOf("]") + 1);
                if (strrrrr == null || "".equals(strrrrr)) {
                    // Empty lyric text becomes "music" so the entry still shows something.
                    strrrrr = "music";
                }
                LrcBean la = new LrcBean();
                la.setStart(beg);
                la.setLrc(strrrrr);
                al.add(la);
                // Each new line closes the previous one at its own start, so the input must
                // already be in time order.
                if (al.size() > 1)
                    al.get(al.size() - 2).setEnd(beg);
                // Only the last split line gets an end (its start plus 100000 ms), so if that line
                // has no ".", the last entry keeps no end.
                if (i == s.length - 1) {
                    al.get(al.size() - 1).setEnd(beg + 100000);
                }
            }
        }
        return al;
    }

    /**
     * Allows several tags per line, sorts entries by time, and falls back to plain text lines when
     * no tag is found.
     */
    public static List<LrcBean> parseStrtoList(String lrcStr) {
        Map<Long, LrcBean> lrcContent = new HashMap<>();
        List<LrcBean> lrcList = new ArrayList<>();
        String temp = "&#58;";
        String temp2 = "&#10;";
        String temp3 = "&#46;";
        String temp4 = "&#32;";
        String temp5 = "&#45;";
        String temp6 = "&#13;";
        String temp7 = "&#39;";

        lrcStr = lrcStr.replaceAll(temp, ":");
        lrcStr = lrcStr.replaceAll(temp2, "\n");
        lrcStr = lrcStr.replaceAll(temp3, ".");
        lrcStr = lrcStr.replaceAll(temp4, " ");
        lrcStr = lrcStr.replaceAll(temp5, "-");
        lrcStr = lrcStr.replaceAll(temp6, "\r");
        lrcStr = lrcStr.replaceAll(temp7, "'");
        String[] linesArray = lrcStr.split("\n");
        for (int i = 0; i < linesArray.length; i++) {
            String line = linesArray[i];
            // "[00:52.82][01:09.05]abc" splits into "[00:52.82", "[01:09.05" and "abc", so both
            // times share "abc". When the last piece starts with "[", the text is empty.
            String[] lineContentArray = line.split("]");
            String content = "";
            if (lineContentArray.length > 0 && lineContentArray[lineContentArray.length - 1].indexOf("[") != 0) {
                content = lineContentArray[lineContentArray.length - 1];
            }
            for (int j = 0; j < lineContentArray.length; j++) {
                String item = lineContentArray[j];
                // matches() needs the whole piece to be exactly [mm:ss.xx], so tags like "[ti:..."
                // and three-digit fractions are ignored.
                if (item.matches("\\[[0-9]{2}\\:[0-9]{2}\\.[0-9]{2}")) {
                    try {
                        String times = item.substring(item.indexOf("[") + 1, item.indexOf("[") + 3);
                        String times2 = item.substring(item.indexOf(":") + 1, item.indexOf(":") + 3);
                        String times3 = item.substring(item.indexOf(".") + 1, item.indexOf(".") + 3);
                        long beg = Long.valueOf(times).longValue() * 60 * 1000 + Long.valueOf(times2) * 1000 + Long.valueOf(times3).longValue() * 10;
                        LrcBean la = new LrcBean();
                        la.setStart(beg);
                        la.setLrc(content);
                        // Keyed by start time, so a later line with the same timestamp replaces
                        // the earlier one.
                        lrcContent.put(beg, la);
                    } catch (Exception e) {
                        // unparsable timestamp, skip it
                    }
                }
            }
        }
        Set<Long> sets = lrcContent.keySet();
        Long[] times = sets.toArray(new Long[sets.size()]);
        // Sorting the keys puts entries back in time order whatever the source order was.
        Arrays.sort(times);
        for (Long time : times) {
            lrcList.add(lrcContent.get(time));
            if (lrcList.size() > 1)
                lrcList.get(lrcList.size() - 2).setEnd(time);
        }
        if (lrcList.size() > 0) {
            // The last entry ends 100000 ms (100 s) after its start.
            lrcList.get(lrcList.size() - 1).setEnd(times[times.length - 1] + 100000);
        } else {
            // With no timestamps, every raw line becomes an entry with text only and no start or
            // end.
            for (int j = 0; j < linesArray.length; j++) {
                LrcBean bean = new LrcBean();
                bean.setLrc(linesArray[j]);
                lrcList.add(bean);
            }
        }
        return lrcList;
    }


    /**
     * Appends to al one entry for each tag of a fixed sample line, all with the same text and
     * unsorted. For example, [03:31.54] gives 180000 + 31000 + 540 = 211540 ms.
     */
    public void getL(List<LrcBean> al) {
        String lrcStr="[03:31.54][03:15.04][02:22.54][02:05.86][01:09.05][00:52.82]能不能给我一首歌的时间";
        String[] s = lrcStr.split("]");
        String content="";
        if (s.length > 0 && s[s.length - 1].indexOf("[") != 0) {
            content = s[s.length - 1];
        }
        for (String s2 : s) {
            if (s2.contains(".")) {
                String times = s2.substring(s2.indexOf("[") + 1, s2.indexOf("[") + 3);
                String times2 = s2.substring(s2.indexOf(":") + 1, s2.indexOf(":") + 3);
                String times3 = s2.substring(s2.indexOf(".") + 1, s2.indexOf(".") + 3);
                long beg = Long.valueOf(times).longValue() * 60 * 1000 + Long.valueOf(times2).longValue() * 1000 + Long.valueOf(times3).longValue() * 10;
                LrcBean la = new LrcBean();
                la.setStart(beg);
                la.setLrc(content);
                al.add(la);
                if (al.size() > 1)
                    al.get(al.size() - 2).setEnd(beg);
                if (s.length - 1 == 0) {
                    al.get(al.size() - 1).setEnd(beg + 100000);
                }
            }
        }


    }
}
