/*
 * Holds only the name, column list and create/drop statements for the menu table; rows are read
 * and written through the provider's MENU_URI without a record class.
 */
package net.symemex.android.utils.db;

import android.provider.BaseColumns;

/**
 * Menu表
 */
public class MenuTable implements BaseColumns {
    public static final String NAME = "menu_table";
    public static final String[] COLUMNS = {
            // SQLite表主键，自增
            _ID,
            // 菜单id
            "menu_id",
            // 菜单名称
            "menu_name",
            // 菜单图标一
            "menu_icon_one",
            // 菜单图标二
            "menu_icon_two" ,
            // 菜单类型
            "menu_type" ,
            // 打开方式
            "open_type" ,
            // 菜单访问路径
            "menu_url" ,
            //在线标志
            "is_online",
            //通知标志
            "is_notice"
    };
    /**
     * Types follow placeholder order: menu_id, menu_icon_two, menu_type, open_type, is_online and
     * is_notice are integer; menu_name, menu_icon_one and menu_url are text.
     */
    public static final String CREATE_TABLE = String.format("create table %s(" +
                    "%s integer primary key autoincrement," +
                    "%s integer,"+
                    "%s text," +
                    "%s text," +
                    "%s integer," +
                    "%s integer," +
                    "%s integer," +
                    "%s text,"+
                    "%s integer," +
                    "%s integer" +
                    ");",
            NAME, COLUMNS[0], COLUMNS[1], COLUMNS[2], COLUMNS[3], COLUMNS[4], COLUMNS[5], COLUMNS[6],COLUMNS[7],COLUMNS[8],COLUMNS[9]);
    /**
     * Run by DatabaseHelper.onUpgrade before onCreate recreates the table.
     */
    public static final String DROP_TABLE = String.format("drop table if exists %s;", NAME);
}
