/*
 * Describes the download table's schema and a record object for one download entry. COLUMNS is the
 * single list of column names: CREATE_TABLE and toContentValues both index into it, and the
 * provider's DOWNLOADER_URI uses NAME as its path. Only the values written by toContentValues
 * reach the database; the description, activity, share and image fields exist only in the object,
 * which implements Serializable.
 */
package net.symemex.android.utils.db;

import android.content.ContentValues;
import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.List;

/**FileDownLoader表
 */
public class FileDownloaderTable implements BaseColumns, Serializable {
    /**
     * Also the last path segment of the provider's downloader URI, so renaming it changes that URI
     * as well as the table.
     */
    public static final String NAME = "filedownloader";
    /**
     * Other code refers to columns by index, so reordering this array changes which column
     * CREATE_TABLE types and which value toContentValues writes where.
     */
    public static final String[] COLUMNS = {
            // SQLite表主键，自增
            _ID,
            // 游戏id  downloaderId
            "id" ,
            // 游戏id
            "game_id" ,
            // 游戏下载地址
            "url" ,
            // 游戏下载路径
            "path" ,
            //游戏包名
            "file_pack_name" ,
            // 下载次数
            "file_downloads",
            // 是否是可执行文件
            "file_is_exe",
            //游戏名称
            "game_name",
            //游戏图标
            "game_icon",
    };
    /**
     * COLUMNS[7] is passed before COLUMNS[6], so the table stores file_is_exe before
     * file_downloads; both land in integer slots, so only the physical column order differs. The
     * id column is integer while game_id is text.
     */
    public static final String CREATE_TABLE = String.format("create table %s(" +
                    "%s integer primary key autoincrement," +
                    "%s integer,"+
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s text," +
                    "%s integer," +
                    "%s integer,"+
                    "%s text,"+
                    "%s text" +
                    ");",
            NAME, COLUMNS[0], COLUMNS[1], COLUMNS[2], COLUMNS[3], COLUMNS[4], COLUMNS[5], COLUMNS[7], COLUMNS[6], COLUMNS[8], COLUMNS[9]);
    /**
     * Run by DatabaseHelper.onUpgrade; "if exists" keeps it from failing when the table was never
     * created.
     */
    public static final String DROP_TABLE = String.format("drop table if exists %s;", NAME);

    /**
     * Set only by the ten-argument constructor; there is no setter and toContentValues never
     * writes it, so SQLite's autoincrement assigns the stored _ID.
     */
    private int id;//主键

    /**
     * Written to the integer column named id (COLUMNS[1]), not to _ID.
     */
    private int downloaderId;//游戏id
    private String gameId;
    private String url;//下载地址
    private String path;//存储路径
    private String gameName;//游戏名称
    private String iconUrl;//图标
    private String packName;//游戏包名

    /**
     * The fields from here to imageUrls have no column and are not written by toContentValues;
     * they only travel with the object and show up in toString.
     */
    private String gameContent;//游戏详情简介
    private String activityContent;//游戏活动简介

    private String shareUrl;//游戏分享链接
    private String shareContent;//游戏分享内容

    private List<String> imageUrls;//游戏预览大图

    private int downloads;//下载次数
    private int executable;//是否需要执行

    public FileDownloaderTable() {
    }

    /**
     * Argument order differs from field order: packName comes before downloads and executable, and
     * iconUrl is last.
     */
    public FileDownloaderTable(int id, int downloaderId, String gameId, String url, String path, String gameName,
                               String packName, int downloads, int executable, String iconUrl) {
        this.id = id;
        this.downloaderId = downloaderId;
        this.gameId = gameId;
        this.url = url;
        this.path = path;
        this.gameName = gameName;
        this.packName = packName;
        this.downloads = downloads;
        this.executable = executable;
        this.iconUrl = iconUrl;
    }

    public void setDownloaderId(int downloaderId) {
        this.downloaderId = downloaderId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setExecutable(int executable) {
        this.executable = executable;
    }

    /**
     * 将实体对象转成ContentValues
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // downloaderId, executable and downloads are always written, so an object with none of
        // them set writes 0 into all three columns, and an update with these values overwrites the
        // stored numbers.
        values.put(COLUMNS[1], getDownloaderId());
        values.put(COLUMNS[7], getExecutable());
        values.put(COLUMNS[6], getDownloads());
        // Null strings are left out: on insert that column stays NULL, on update the stored value
        // is kept. Example: an object with only url set writes url plus the three integers,
        // nothing else.
        if (null != gameId) values.put(COLUMNS[2], getGameId());
        if (null != url) values.put(COLUMNS[3], getUrl());
        if (null != path) values.put(COLUMNS[4], getPath());
        if (null != packName) values.put(COLUMNS[5], getPackName());
        if (null != gameName) values.put(COLUMNS[8], getGameName());
        if (null != iconUrl) values.put(COLUMNS[9], getIconUrl());
        return values;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public int getDownloaderId() {
        return downloaderId;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackName() {
        return packName;
    }

    public int getDownloads() {
        return downloads;
    }

    public int getExecutable() {
        return executable;
    }

    @Override
    public String toString() {
        // Prints the non-persisted fields too, so the text can show values that a round trip
        // through the table would lose.
        return "FileDownloaderTable{" +
                "id=" + id +
                ", downloaderID=" + downloaderId +
                ", gameId='" + gameId + '\'' +
                ", url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", gameName='" + gameName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", packName='" + packName + '\'' +
                ", gameContent='" + gameContent + '\'' +
                ", activityContent='" + activityContent + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", imageUrl=" + imageUrls +
                ", downloads=" + downloads +
                ", isExecute=" + executable +
                '}';
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setGameContent(String gameContent) {
        this.gameContent = gameContent;
    }

    public String getGameContent() {
        return gameContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }
}
