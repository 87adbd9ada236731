package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyrics from an .lrc file ("[mm:ss.xx]text" lines; tags such as [ti:…] are skipped). Shows the
 * line at the play position in colour with the lines around it, as many as maxLines allows, or a
 * status text (searching, no lyrics).
 */
public class MusicLrcView extends TextView {
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
    private static final int CURRENT_COLOR = 0xff31c27c;
    private final List<Long> times = new ArrayList<Long>();
    private final List<String> lines = new ArrayList<String>();
    private int current = -1;

    public MusicLrcView(Context context) {
        super(context);
    }

    public MusicLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the lyrics file at path and shows its first line. */
    public void loadLrc(Context context, String path) {
        TreeMap<Long, String> timed = new TreeMap<Long, String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                List<Long> at = new ArrayList<Long>();
                int end = 0;
                while (m.find() && m.start() == end) {
                    at.add(Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000));
                    end = m.end();
                }
                for (Long time : at) {
                    timed.put(time, line.substring(end).trim());
                }
            }
        } catch (IOException e) {
            timed.clear();
        }
        times.clear();
        lines.clear();
        for (Map.Entry<Long, String> entry : timed.entrySet()) {
            times.add(entry.getKey());
            lines.add(entry.getValue());
        }
        current = -1;
        if (hasLrc()) {
            show(0);
        } else {
            setText("");
        }
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    /** Shows the line sung at time ms. */
    public void updateTime(long time) {
        int index = 0;
        while (index + 1 < times.size() && times.get(index + 1) <= time) {
            index++;
        }
        show(index);
    }

    /** Shows the line at percent (0–100) of the lyrics while the seek bar is dragged. */
    public void onDrag(int percent) {
        if (hasLrc()) {
            show(Math.max(0, Math.min(lines.size() - 1, lines.size() * percent / 100)));
        }
    }

    /** Drops the lyrics and shows the status text instead. */
    public void searchLrc(String text) {
        times.clear();
        lines.clear();
        current = -1;
        setText(text);
    }

    private void show(int index) {
        if (index == current || index >= lines.size()) {
            return;
        }
        current = index;
        int count = getMaxLines() > 0 ? Math.min(getMaxLines(), lines.size()) : lines.size();
        int from = Math.max(0, Math.min(index - (count - 1) / 2, lines.size() - count));
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = from; i < from + count; i++) {
            if (i > from) {
                text.append('\n');
            }
            int start = text.length();
            text.append(lines.get(i));
            if (i == index) {
                text.setSpan(new ForegroundColorSpan(CURRENT_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
