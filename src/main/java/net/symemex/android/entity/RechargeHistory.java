/*
 * Stores one recharge record: order id, product id, subject, body, fee, VIP days and two
 * timestamps, through plain getters and setters with no checks. It defines no toString, so
 * printing it shows only the class name and hash.
 */
package net.symemex.android.entity;

public class RechargeHistory {
    private String body;
    /**
     * created_at is a String while updated_at is a long, so the two timestamps cannot be compared
     * without parsing created_at.
     */
    private String created_at;
    private String order_id;
    private int product_id;
    private String subject;
    /**
     * total_fee is a double, so amounts like 0.1 are held only approximately.
     */
    private double total_fee;
    private long updated_at;
    private int vip_days;

    public String getBody() {
        return this.body;
    }

    public String getCreated_at() {
        return this.created_at;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public int getProduct_id() {
        return this.product_id;
    }

    public String getSubject() {
        return this.subject;
    }

    public double getTotal_fee() {
        return this.total_fee;
    }

    public long getUpdated_at() {
        return this.updated_at;
    }

    public int getVip_days() {
        return this.vip_days;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setVip_days(int vip_days) {
        this.vip_days = vip_days;
    }
}
