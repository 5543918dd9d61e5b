/*
 * Read-only list wrapper; the list is null, not empty, when its key is missing.
 */
package com.norreza.mistakescol.android.entity;

import java.util.List;

public class MistakesColEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String grade_name;
        private String subject_name;
        /**
         * star and status are strings, so comparing them needs equals, not ==.
         */
        private String star;
        /**
         * page is a double, unlike the string fields around it, so fractional counts keep their
         * fraction.
         */
        private double page;
        private String on_time;
        private String status;

        public String getGrade_name() {
            return grade_name;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getStar() {
            return star;
        }

        public double getPage() {
            return page;
        }

        public String getOn_time() {
            return on_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
