/*
 * A serializable holder for one product's id and currency strings, filled through setters. It is
 * the element type handed to GoogleGameManger.ProductDetailsCallback on success.
 */
package com.cybenia.sdk.model;

import java.io.Serializable;

public class ProductDetails implements Serializable {
    private String currency;
    private String currencyCode;
    private String productId;

    @Override
    public String toString() {
        // The label printed is skuDetails rather than the class name, so log searches should look
        // for that text.
        return "skuDetails{" +
                "productId='" + productId + '\'' +
                ", currency='" + currency + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                '}';
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

}
