/*
 * Returns one shared parser, created on first use under a lock. Its parse method reads a UTF-8 XML
 * stream into a map from each direct child element name of the root to its text.
 */
package com.valdador.ep.appmanage;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 解析服务器上的 version.xml：根元素下每个子元素的名称与文本（version、name、message、url）。
 */
public class VersionParser {
    private static VersionParser instance;

    public static synchronized VersionParser getInstance() {
        if (instance == null) {
            instance = new VersionParser();
        }
        return instance;
    }

    public HashMap<String, String> parse(InputStream stream) throws Exception {
        HashMap<String, String> info = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Depth 2 means a direct child of the root; nextText throws if that child holds
            // elements, and a repeated name keeps the last value.
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                info.put(parser.getName(), parser.nextText());
            }
        }
        return info;
    }
}
