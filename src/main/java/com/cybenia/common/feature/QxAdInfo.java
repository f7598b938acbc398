/*
 * Holds an ad placement's position and type identifiers, plus a map of extra values.
 */
package com.cybenia.common.feature;

import java.util.HashMap;

public class QxAdInfo {
    public String display_position_name = "默认";
    public String display_position_id;
    public String display_type_id;
    public String[] display_type_ids;
    public HashMap<String, Object> extra_map;
}
