/*
 * Read-only snapshot of one response, with a nested FlowListBean for each list item; no setters
 * exist, so nothing here changes after it is built.
 */
package com.norreza.mistakescol.android.entity;

import java.util.List;

public class IndexEntity {
    private List<String> banner;
    private String message;
    /**
     * A double, so a fractional count such as 3.5 survives; format it before display to avoid a
     * trailing .0.
     */
    private double page_remain;
    private int msg_unread_count;
    private List<FlowListBean> flow_list;

    public List<String> getBanner() {
        return banner;
    }

    public String getMessage() {
        return message;
    }

    public double getPage_remain() {
        return page_remain;
    }

    public int getMsg_unread_count() {
        return msg_unread_count;
    }

    public List<FlowListBean> getFlow_list() {
        return flow_list;
    }

    public static class FlowListBean {
        private String grade;
        private String pi_ci;
        /**
         * num is a String, not a number, so any arithmetic on it needs parsing first.
         */
        private String num;
        private String subject;
        private String on_time;

        public String getGrade() {
            return grade;
        }

        public String getPi_ci() {
            return pi_ci;
        }

        public String getNum() {
            return num;
        }

        public String getSubject() {
            return subject;
        }

        public String getOn_time() {
            return on_time;
        }
    }
}
