/*
 * Plain holder for one coupon's id, type, name, VIP days, validity window and used/expired flags,
 * set and read through accessors with no checks. It is not Serializable, unlike several
 * neighbouring entities.
 */
package net.symemex.android.entity;

public class Coupon {

    private String id;
    private int type;
    private String name;
    private int vipDays;
    /**
     * expired is stored as given, not computed from startAt and endAt against the clock.
     */
    private boolean expired;
    /**
     * startAt and endAt are longs kept as set; nothing checks that startAt comes before endAt.
     */
    private long startAt;
    private long endAt;
    private boolean used;

    public long getEndAt() {
        return endAt;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartAt() {
        return startAt;
    }

    public int getType() {
        return type;
    }

    public int getVipDays() {
        return vipDays;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isUsed() {
        return used;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }

    /**
     * Leaves out expired, startAt and endAt, so the printed form does not show the validity
     * window.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", vipDays=" + vipDays +
                ", used=" + used +
                '}';
    }
}
