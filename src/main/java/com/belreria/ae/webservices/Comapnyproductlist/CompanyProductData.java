/*
 * Holds one response of the two fetchCompanyProducts calls that return this type: data is the list
 * of companies, and each Data carries six text values for one company. Fields stay null until they
 * are set or filled from a reply that has them, and getData hands back the list itself, so changes
 * made through it reach this object.
 */
package com.belreria.ae.webservices.Comapnyproductlist;

import java.util.ArrayList;

/**
 * A page of companies. Java, because callers read Data both as properties and through its getters.
 */
public class CompanyProductData {
    /**
     * Null until set or parsed from a reply with data, so callers must check before iterating.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Every value, view and rating included, is kept as a String, so a reader that needs numbers
     * must parse them.
     */
    public static class Data {
        private String id;
        private String name;
        private String address;
        private String image;
        private String view;
        private String rating;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }
    }
}
