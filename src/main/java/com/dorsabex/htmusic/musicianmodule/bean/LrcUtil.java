/*
 * Turns LRC lyric text into ordered LrcBean entries, each with a start time in milliseconds and a
 * text. Both parsers first decode a fixed set of numeric character entities, then split the text
 * on newlines. Each timestamp is read as two-digit minutes, seconds and hundredths. Each entry's
 * end is set to the next entry's start, and the final entry gets 100000 ms past its start.
 * parseStr2List expects one leading tag per line and keeps file order, while parseStrtoList
 * handles several tags per line, sorts by time and falls back to plain lines.
 */
package com.dorsabex.htmusic.musicianmodule.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LrcUtil {


    /**
     * Any line containing "." is read as "[mm:ss.xx]text". For "[01:02.30]Hi": 1*60000 + 2*1000 +
     * 30*10 = 62300 ms. A line with a dot but no such tag can throw NumberFormatException or
     * StringIndexOutOfBounds.
     */
    public static List<LrcBean> parseStr2List(String lrcStr) {
        List<LrcBean> al = new ArrayList<LrcBean>();

        // Entities are decoded before the split so that an encoded "&#10;" becomes a real line
        // break. None of these patterns has regex metacharacters.
        lrcStr = lrcStr.replaceAll("&#58;", ":");
        lrcStr = lrcStr.replaceAll("&#10;", "\n");
        lrcStr = lrcStr.replaceAll("&#46;", ".");
        lrcStr = lrcStr.replaceAll("&#32;", " ");
        lrcStr = lrcStr.replaceAll("&#45;", "-");
        lrcStr = lrcStr.replaceAll("&#13;", "\r");
        lrcStr = lrcStr.replaceAll("&#39;", "'");
        // The split is on "\n" only, so a decoded "\r" stays at the end of each lyric.
        String[] lines = lrcStr.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.contains(".")) {
                String minutes = line.substring(line.indexOf("[") + 1, line.indexOf("[") + 3);
                String seconds = line.substring(line.indexOf(":") + 1, line.indexOf(":") + 3);
                String hundredths = line.substring(line.indexOf(".") + 1, line.indexOf(".") + 3);
                long beg = Long.valueOf(minutes).longValue() * 60 * 1000 + Long.valueOf(seconds).longValue() * 1000 + Long.valueOf(hundredths).longValue() * 10;
                String lyric = line.substring(line.indexOf("]") + 1);
                // A tag with no text after "]" becomes the entry "music".
                if (lyric == null || "".equals(lyric)) {
                    lyric = "music";
                }
                LrcBean entry = new LrcBean();
                entry.setStart(beg);
                entry.setLrc(lyric);
                al.add(entry);
                if (al.size() > 1)
                    al.get(al.size() - 2).setEnd(beg);
                // The closing end is set only if the array's last line itself has a dot. A
                // trailing line without one leaves the last entry's end unset.
                if (i == lines.length - 1) {
                    al.get(al.size() - 1).setEnd(beg + 100000);
                }
            }
        }
        return al;
    }

    /**
     * Entries are keyed by start time, so two lines with the same timestamp keep only the one read
     * last.
     */
    public static List<LrcBean> parseStrtoList(String lrcStr) {
        Map<Long, LrcBean> lrcContent = new HashMap<>();
        List<LrcBean> lrcList = new ArrayList<>();

        lrcStr = lrcStr.replaceAll("&#58;", ":");
        lrcStr = lrcStr.replaceAll("&#10;", "\n");
        lrcStr = lrcStr.replaceAll("&#46;", ".");
        lrcStr = lrcStr.replaceAll("&#32;", " ");
        lrcStr = lrcStr.replaceAll("&#45;", "-");
        lrcStr = lrcStr.replaceAll("&#13;", "\r");
        lrcStr = lrcStr.replaceAll("&#39;", "'");
        String[] linesArray = lrcStr.split("\n");
        for (int i = 0; i < linesArray.length; i++) {
            String line = linesArray[i];
            // Splitting "[00:52.82][01:09.05]text" on "]" gives "[00:52.82", "[01:09.05" and
            // "text". The last piece is the text unless it starts with "[", meaning a tag with no
            // lyric.
            String[] lineContentArray = line.split("]");
            String content = "";
            if (lineContentArray.length > 0 && lineContentArray[lineContentArray.length - 1].indexOf("[") != 0) {
                content = lineContentArray[lineContentArray.length - 1];
            }
            for (int j = 0; j < lineContentArray.length; j++) {
                String item = lineContentArray[j];
                // Only exactly two digits per field pass, so "[1:02.30" is skipped without an
                // error. Metadata tags such as "[ar:x" fail this match too.
                if (item.matches("\\[[0-9]{2}\\:[0-9]{2}\\.[0-9]{2}")) {
                    try {
                        String minutes = item.substring(item.indexOf("[") + 1, item.indexOf("[") + 3);
                        String seconds = item.substring(item.indexOf(":") + 1, item.indexOf(":") + 3);
                        String hundredths = item.substring(item.indexOf(".") + 1, item.indexOf(".") + 3);
                        long beg = Long.valueOf(minutes).longValue() * 60 * 1000 + Long.valueOf(seconds) * 1000 + Long.valueOf(hundredths).longValue() * 10;
                        LrcBean entry = new LrcBean();
                        entry.setStart(beg);
                        entry.setLrc(content);
                        lrcContent.put(beg, entry);
                    } catch (Exception e) {
                        // unparsable timestamp, skip it
                    }
                }
            }
        }
        Set<Long> sets = lrcContent.keySet();
        Long[] times = sets.toArray(new Long[sets.size()]);
        // Sorting the keys puts lines with several tags into time order. Each entry then ends
        // where the next sorted one starts.
        Arrays.sort(times);
        for (Long time : times) {
            lrcList.add(lrcContent.get(time));
            if (lrcList.size() > 1)
                lrcList.get(lrcList.size() - 2).setEnd(time);
        }
        // When no timestamp matched, every raw line is returned as an untimed entry, so plain text
        // still shows.
        if (lrcList.size() > 0) {
            lrcList.get(lrcList.size() - 1).setEnd(times[times.length - 1] + 100000);
        } else {
            for (int j = 0; j < linesArray.length; j++) {
                LrcBean bean = new LrcBean();
                bean.setLrc(linesArray[j]);
                lrcList.add(bean);
            }
        }
        return lrcList;
    }


    /**
     * Appends entries parsed from a fixed sample line with six timestamps. They are added in the
     * order written, which here is descending time, and each entry's end is set to the start
     * listed after it.
     */
    public void addSampleLines(List<LrcBean> al) {
        String lrcStr="[03:31.54][03:15.04][02:22.54][02:05.86][01:09.05][00:52.82]能不能给我一首歌的时间";
        String[] pieces = lrcStr.split("]");
        String content="";
        if (pieces.length > 0 && pieces[pieces.length - 1].indexOf("[") != 0) {
            content = pieces[pieces.length - 1];
        }
        for (String piece : pieces) {
            if (piece.contains(".")) {
                String minutes = piece.substring(piece.indexOf("[") + 1, piece.indexOf("[") + 3);
                String seconds = piece.substring(piece.indexOf(":") + 1, piece.indexOf(":") + 3);
                String hundredths = piece.substring(piece.indexOf(".") + 1, piece.indexOf(".") + 3);
                long beg = Long.valueOf(minutes).longValue() * 60 * 1000 + Long.valueOf(seconds).longValue() * 1000 + Long.valueOf(hundredths).longValue() * 10;
                LrcBean entry = new LrcBean();
                entry.setStart(beg);
                entry.setLrc(content);
                al.add(entry);
                if (al.size() > 1)
                    al.get(al.size() - 2).setEnd(beg);
                // The +100000 end is applied only when the split gives a single piece. The sample
                // splits into seven pieces, so this branch is not taken.
                if (pieces.length - 1 == 0) {
                    al.get(al.size() - 1).setEnd(beg + 100000);
                }
            }
        }


    }
}
