/*
 * Gson fills products by field name; it stays null when the answer has no products key.
 */
package net.symemex.android.entity;

import java.util.List;

/**
 * The "data" object of the product list answer, filled by Gson.
 */
public class ProductList {

    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
