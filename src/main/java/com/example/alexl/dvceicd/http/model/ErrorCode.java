/*
 * Static lookup from server result codes 1001 to 1006 to string resource ids for user-facing
 * messages; it is filled once when the class loads, and any other code has no entry.
 */
package com.example.alexl.dvceicd.http.model;

import com.example.alexl.dvceicd.R;

import java.util.HashMap;
import java.util.Map;

/**
 *    desc   : 服务器错误码 → 提示文字
 */
public class ErrorCode {

    public static final Map<Integer, Integer> map = new HashMap<>();

    static {
        map.put(1001, R.string.error_device_not_found);
        map.put(1002, R.string.error_sn_mismatch);
        map.put(1003, R.string.error_share_code_invalid);
        map.put(1004, R.string.error_task_not_found);
        map.put(1005, R.string.error_feedback_empty);
        map.put(1006, R.string.error_device_already_bound);
    }

    public static Map<Integer, Integer> getMap() {
        return map;
    }
}
