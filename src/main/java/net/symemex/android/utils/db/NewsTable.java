/*
 * Holds the name, column names and create/drop statements for the news table, whose rows go
 * through the provider's NEWS_URI without a record class.
 */
package net.symemex.android.utils.db;

import android.provider.BaseColumns;

/**
 * News表
 */
public class NewsTable implements BaseColumns {
    public static final String NAME = "news_table";
    /**
     * Seven names at indexes 0 to 6; news_pubTime and the extra news_timeTamp column are both
     * typed integer, the other named columns text.
     */
    public static final String[] COLUMNS = {
            // SQLite表主键，自增
            _ID,
            // 新闻类型
            "news_type",
            // 新闻缩略图
            "news_thumbnail",
            // 新闻标题
            "news_title",
            // 新闻来源
            "news_source",
            // 新闻链接
            "news_url",
            // 发布时间
            "news_pubTime"
    };
    // 最后一列不在COLUMNS中
    public static final String CREATE_TABLE = String.format("create table %s(" +
                    "%s integer primary key autoincrement," +
                    "%s text,"+
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s integer," +
                    "%s integer" +
                    ");",
            NAME, COLUMNS[0], COLUMNS[1], COLUMNS[2], COLUMNS[3], COLUMNS[4], COLUMNS[5], COLUMNS[6],"news_timeTamp");
    /**
     * Run by DatabaseHelper.onUpgrade.
     */
    public static final String DROP_TABLE = String.format("drop table if exists %s;", NAME);
}
