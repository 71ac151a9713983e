/*
 * Parses an .lrc file into lyric lines sorted by start time. Each text line yields one LrcContent
 * per leading time tag, all sharing the text after the tags. After sorting, each line's end time
 * is set to the next line's start, and the last line's end to Integer.MAX_VALUE.
 */
package com.talrivik.tosingpk.module.musicInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads .lrc lyrics: lines of the form "[mm:ss.xx]text" (several time tags may lead one text).
 * Tags without a time, such as "[ti:...]", are skipped.
 */
public class LrcUtil {

    /**
     * Groups: minutes, seconds and an optional fraction after '.' or ':'.
     */
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    /**
     * @return the lines ordered by time; empty if the file can't be read
     */
    public static List<LrcContent> loadLrc(File file) {
        List<LrcContent> list = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TAG.matcher(line);
                List<Integer> times = new ArrayList<>();
                int end = 0;
                // Only tags that follow one another from the start of the line are taken; a tag
                // later in the line stops the loop and stays in the text.
                while (m.find() && m.start() == end) {
                    String frac = m.group(3) == null ? "0" : m.group(3);
                    // The fraction is scaled by its digit count: "5" gives 500 ms, "25" gives 250,
                    // and "1234" keeps its first three digits, 123.
                    int ms = frac.length() == 1 ? Integer.parseInt(frac) * 100
                            : frac.length() == 2 ? Integer.parseInt(frac) * 10 : Integer.parseInt(frac.substring(0, 3));
                    // For "[01:23.45]" this gives (60 + 23) * 1000 + 450 = 83450 ms.
                    times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + ms);
                    end = m.end();
                }
                // A line without a time tag, such as "[ti:...]", leaves times empty and adds
                // nothing.
                String text = line.substring(end).trim();
                for (int time : times) {
                    list.add(new LrcContent(text, time));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorting is needed because one text line can carry several tags, so entries arrive out of
        // time order.
        Collections.sort(list, new Comparator<LrcContent>() {
            @Override
            public int compare(LrcContent a, LrcContent b) {
                return a.getLrcTime() - b.getLrcTime();
            }
        });
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setEndLrcTime(i + 1 < list.size() ? list.get(i + 1).getLrcTime() : Integer.MAX_VALUE);
        }
        return list;
    }
}
