package com.zenlanor.security.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an INI text: "[section]" lines open a section, "key" or "key=value" lines belong to the
 * last section, and lines starting with ';' or '#' are comments.
 */
public class IniResolver {

    private Map<String, Map<String, String>> mSections = new LinkedHashMap<String, Map<String, String>>();

    /**
     * Replaces what an earlier load read.
     */
    public synchronized void load(Reader reader) throws IOException {
        mSections.clear();
        BufferedReader br = new BufferedReader(reader);
        Map<String, String> section = null;
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim();
                section = mSections.get(name);
                if (section == null) {
                    section = new LinkedHashMap<String, String>();
                    mSections.put(name, section);
                }
            } else if (section != null) {
                int index = line.indexOf('=');
                if (index < 0) {
                    section.put(line, "");
                } else {
                    section.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        }
    }

    /**
     * The keys of the section, or null when there is no such section.
     */
    public synchronized Collection<String> getAllKey(String sectionName) {
        Map<String, String> section = mSections.get(sectionName);
        return section == null ? null : section.keySet();
    }
}
