/*
 * Wraps the list of company categories in data. Each Data carries an id, name, image and count
 * with plain getters and setters. id and count are primitive ints, so they read 0 when unset,
 * while name, image and data itself stay null until set.
 */
package com.belreria.ae.dashboard;

import java.util.ArrayList;

/**
 * Company categories. Java, because callers read Data both as properties and through its getters.
 */
public class CompanyCategoryItemModel {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data {
        private int id;
        private String name;
        private String image;
        private int count;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
