/*
 * Holds a list of schools, each with an int id and a school name, and offers getters only, so
 * nothing here sets these values.
 */
package com.norreza.mistakescol.android.entity;

import java.util.List;

public class SchoolEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Gives null when the list was never filled, since no code here creates it.
        return list;
    }

    public static class ListBean {
        private int id;
        private String school;

        public int getId() {
            return id;
        }

        public String getSchool() {
            return school;
        }
    }
}
