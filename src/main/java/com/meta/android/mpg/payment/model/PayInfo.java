/*
 * Carries the game's order fields as public mutable fields, filled by a fluent Builder whose
 * setters each return the builder so calls can be chained.
 */
package com.meta.android.mpg.payment.model;

public class PayInfo {
    public String cpOrderId;
    public String productCode;
    public String productName;
    /**
     * Integers that PayApi sends as decimal text; if never set they stay 0.
     */
    public int price;
    public int productCount;
    /**
     * Unset strings stay null, and null values are left out of the order request.
     */
    public String cpExtra;

    public static class Builder {
        /**
         * The builder writes into one instance and build returns that same object. Setters called
         * after build still change it, and calling build twice gives the same PayInfo.
         */
        private final PayInfo payInfo = new PayInfo();

        public Builder setCpOrderId(String cpOrderId) {
            payInfo.cpOrderId = cpOrderId;
            return this;
        }

        public Builder setProductCode(String productCode) {
            payInfo.productCode = productCode;
            return this;
        }

        public Builder setProductName(String productName) {
            payInfo.productName = productName;
            return this;
        }

        public Builder setPrice(int price) {
            payInfo.price = price;
            return this;
        }

        public Builder setProductCount(int productCount) {
            payInfo.productCount = productCount;
            return this;
        }

        public Builder setCpExtra(String cpExtra) {
            payInfo.cpExtra = cpExtra;
            return this;
        }

        public PayInfo build() {
            return payInfo;
        }
    }
}
