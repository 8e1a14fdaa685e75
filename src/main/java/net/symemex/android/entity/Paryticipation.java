/*
 * Holds one participation record: id, type, target nickname, time, comment and coins, each copied
 * in and out by plain accessors. Unlike MineMsg, which shares most of these fields, it is not
 * Serializable.
 */
package net.symemex.android.entity;

public class Paryticipation {

    private String participationId;
    /**
     * type is a bare int with no defined values in this class; it defaults to 0.
     */
    private int type;
    private String targetNickname;
    /**
     * partTime is kept as given; no unit conversion or range check is made.
     */
    private long partTime;
    private String comment;
    /**
     * coins defaults to 0 and accepts any int, including negatives.
     */
    private int coins;

    public int getCoins() {
        return coins;
    }

    public String getComment() {
        return comment;
    }

    public long getPartTime() {
        return partTime;
    }

    public String getParticipationId() {
        return participationId;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public int getType() {
        return type;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPartTime(long partTime) {
        this.partTime = partTime;
    }

    public void setParticipationId(String participationId) {
        this.participationId = participationId;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints all six fields, quoting the string ones.
     */
    @Override
    public String toString() {
        return "Paryticipation{" +
                "participationId='" + participationId + '\'' +
                ", type=" + type +
                ", targetNickname='" + targetNickname + '\'' +
                ", partTime=" + partTime +
                ", comment='" + comment + '\'' +
                ", coins=" + coins +
                '}';
    }
}
