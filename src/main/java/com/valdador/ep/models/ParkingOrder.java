/*
 * Holds an order line of id, name, description, amount, quantity and note, exposed only through
 * getters. It is built either directly or through the nested Builder, which starts from defaults
 * and lets callers override only the fields they need.
 */
package com.valdador.ep.models;

import java.math.BigDecimal;

public class ParkingOrder {
    private int orderId;
    private String name;
    private String description;
    private BigDecimal amount;
    private int quantity;
    private String note;

    public ParkingOrder(int orderId, String name, String description, BigDecimal amount, int quantity, String note) {
        this.orderId = orderId;
        this.name = name;
        this.description = description;
        this.amount = amount;
        this.quantity = quantity;
        this.note = note;
    }

    /**
     * Each setter returns the same builder so calls chain; unset fields keep id 0, empty strings,
     * amount 0 and quantity 1, so build() with no setters yields exactly that order.
     */
    public static class Builder {
        private int orderId = 0;
        private String name = "";
        private String description = "";
        private BigDecimal amount = new BigDecimal(0);
        private int quantity = 1;
        private String note = "";

        public Builder setOrderId(int orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Stores the argument as given, so passing null replaces the zero default with null.
         */
        public Builder setAmount(BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        public Builder setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        /**
         * Each call creates a new ParkingOrder from the current values, so one builder can produce
         * several orders and later setter calls leave earlier orders unchanged.
         */
        public ParkingOrder build() {
            return new ParkingOrder(orderId, name, description, amount, quantity, note);
        }
    }

    public int getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getNote() {
        return note;
    }
}
