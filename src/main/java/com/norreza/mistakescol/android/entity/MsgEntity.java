/*
 * One shape serves two calls: in a detail reply, list stays null and unread_count stays 0, while a
 * list reply leaves content null. ListBean is the only mutable part, because view_status, content
 * and isOpen have setters so an item can be updated in place.
 */
package com.norreza.mistakescol.android.entity;

import java.util.List;

/**
 * The message list (UserApi.getMsgList) and, with content only, one message (UserApi.getMsgDetail).
 */
public class MsgEntity {
    private int unread_count;
    private List<ListBean> list;
    private String content;

    public int getUnread_count() {
        return unread_count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getContent() {
        return content;
    }

    /**
     * isOpen is kept on the client only (1 = the item shows its content).
     */
    public static class ListBean {
        private int id;
        private String title;
        private String on_time;
        private int view_status;
        private String content;
        /**
         * Defaults to 0, so every item starts closed until it is set to 1.
         */
        private int isOpen;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getOn_time() {
            return on_time;
        }

        public int getView_status() {
            return view_status;
        }

        /**
         * Changes only this object; nothing here sends the new status anywhere.
         */
        public void setView_status(int view_status) {
            this.view_status = view_status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }
    }
}
