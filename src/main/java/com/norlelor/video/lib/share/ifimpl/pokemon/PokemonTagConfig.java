/*
 * Holds the show limits that fastjson parses from the watch-tag preference; PokemonCacheManager
 * checks the first four fields against the stored counts.
 */
package com.norlelor.video.lib.share.ifimpl.pokemon;

public class PokemonTagConfig
{
    /**
     * A key missing from the JSON leaves its field at 0, and the check needs each count to be
     * strictly below its limit, so a 0 limit blocks every showing.
     */
    public long bookQR_appear_item_1day_times;//单片每天出现宠物的次数限制
    public long bookQR_appear_item_all_times;//单片出现的宠物次数限制
    public long bookQR_appear_day_all_times;//所有片子每天出现宠物的次数限制
    public long bookQR_appear_times;//所有片子出现的宠物次数限制
    public long player_bookQR_appear_length;
    public long detail_bookQR_appear_length;
    public String player_bookQR_appear_info = null;
    public String detail_bookQR_appear_info = null;
    
    /**
     * Lists every field by name and value; the manager's debug log prints the parsed config
     * through it.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("bookQR_appear_item_1day_times=").append(bookQR_appear_item_1day_times)
        .append(", ");
        sb.append("bookQR_appear_item_all_times=").append(bookQR_appear_item_all_times)
        .append(", ");
        sb.append("bookQR_appear_day_all_times=").append(bookQR_appear_day_all_times).append(", ");
        sb.append("bookQR_appear_times=").append(bookQR_appear_times).append(", ");
        sb.append("player_bookQR_appear_length=").append(player_bookQR_appear_length).append(", ");
        sb.append("detail_bookQR_appear_length=").append(detail_bookQR_appear_length).append(", ");
        sb.append("player_bookQR_appear_info=").append(player_bookQR_appear_info).append(", ");
        sb.append("detail_bookQR_appear_info=").append(detail_bookQR_appear_info);
        return sb.toString();
    }
}
