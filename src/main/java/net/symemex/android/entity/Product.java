/*
 * Holds one product's id, type, names, description, attentions, VIP days and two prices. Its
 * fields are public and also have getters and setters, so code can read or write either way with
 * the same effect.
 */
package net.symemex.android.entity;

public class Product {
    /**
     * Because the fields are public, assignments elsewhere bypass the setters, so a check added to
     * a setter would not cover them.
     */
    public int product_id;
    public int product_type;
    public String name;
    public String description;
    public String attentions;
    public int vip_days;
    /**
     * list_price and price are floats, so values like 0.1 are stored only approximately; compare
     * or sum them with that in mind.
     */
    public float list_price;
    public float price;
    /**
     * product_name is a separate field from name; the setters never copy one into the other.
     */
    public String product_name;

    public String getAttentions() {
        return attentions;
    }

    public String getDescription() {
        return description;
    }

    public float getList_price() {
        return list_price;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getProduct_type() {
        return product_type;
    }

    public int getVip_days() {
        return vip_days;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setList_price(float list_price) {
        this.list_price = list_price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setVip_days(int vip_days) {
        this.vip_days = vip_days;
    }

    /**
     * Prints all nine fields; float prices appear in Java's default format, for example 9.9 prints
     * as 9.9 and 10 as 10.0.
     */
    @Override
    public String toString() {
        return "Product{" +
                "product_id=" + product_id +
                ", product_type=" + product_type +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", attentions='" + attentions + '\'' +
                ", vip_days=" + vip_days +
                ", list_price=" + list_price +
                ", price=" + price +
                ", product_name='" + product_name + '\'' +
                '}';
    }
}
