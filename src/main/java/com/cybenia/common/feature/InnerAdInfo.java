/*
 * Extends QxAdInfo with display and play settings, where play_count defaults to 1 and
 * play_duration to 0. The constructor copies the position and type fields but not extra_map, which
 * stays null.
 */
package com.cybenia.common.feature;

public class InnerAdInfo extends QxAdInfo{
    public String display_type;
    public String platform_app_id;
    public int play_duration = 0;
    public int play_count = 1;
    public InnerAdInfo(QxAdInfo info) {
        this.display_position_name = info.display_position_name;
        this.display_type_id = info.display_type_id;
        this.display_type_ids = info.display_type_ids;
        this.display_position_id = info.display_position_id;
    }
}
