/*
 * Read-only list of records; each ListBean pairs the on_time and member_no strings with two page
 * amounts held as doubles.
 */
package com.norreza.mistakescol.android.entity;

import java.util.List;

public class MyRecommendEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String on_time;
        private String member_no;
        /**
         * Doubles, so amounts such as 0.5 keep their fraction.
         */
        private double giving_pages;
        private double commission_pages;

        public String getOn_time() {
            return on_time;
        }

        public String getMember_no() {
            return member_no;
        }

        public double getGiving_pages() {
            return giving_pages;
        }

        public double getCommission_pages() {
            return commission_pages;
        }
    }
}
