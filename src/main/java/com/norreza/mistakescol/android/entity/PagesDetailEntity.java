/*
 * Read-only list of entries; number is a String while remain is a double, so only remain can be
 * used in arithmetic directly.
 */
package com.norreza.mistakescol.android.entity;

import java.util.List;

public class PagesDetailEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String on_time;
        private String desc;
        private String number;
        /**
         * If the key is missing, remain reads 0.0, not null.
         */
        private double remain;

        public String getOn_time() {
            return on_time;
        }

        public String getDesc() {
            return desc;
        }

        public String getNumber() {
            return number;
        }

        public double getRemain() {
            return remain;
        }
    }
}
