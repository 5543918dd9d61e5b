/*
 * Mutable row model: every field has a getter and a setter, so isSelect can be changed in place on
 * the object the list holds.
 */
package com.norreza.mistakescol.android.entity;

/**
 * One row of TypeSelectDialog: a numeric or text id, the name shown, isSelect 1 when chosen.
 */
public class CommonTypeEntity {
    /**
     * id and idStr are independent fields; setting one never touches the other.
     */
    private int id;
    private String idStr;
    private String name;
    /**
     * Defaults to 0 until it is set, so a new row starts unchosen.
     */
    private int isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
