package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：抓取记录
 */
@Getter
@Setter
public class CaughtDoll extends BaseModel {

    private String id;

    private String name;

    private String cover;

    private String date;

    private String video;

    /**
     * 1 = caught.
     */
    private int status;

    private boolean os;

    private int ut;

    private int coin;

    /**
     * Appeal state. Its accessors are written out because Lombok would name them getAStat/setAStat.
     */
    private int aStat;

    public int getaStat() {
        return aStat;
    }

    public void setaStat(int aStat) {
        this.aStat = aStat;
    }
}
