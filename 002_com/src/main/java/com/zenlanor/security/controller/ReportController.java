/*
 * Declares the reporting calls for clean results, category counts, scan-end timing and scan
 * results.
 */
package com.zenlanor.security.controller;

import java.util.Map;

public interface ReportController {
    void reportResult(long size);

    void reportCategroy(Map<String, String> reportMap);

    void reportScanEndLifeTime(long time);

    void reportScanResut(long time, boolean show_ad);
}
