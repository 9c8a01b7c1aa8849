/*
 * Groups a count no, a list of SignDay entries in ckList and an Integer-keyed map of Item in rs,
 * each with plain accessors.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import java.util.List;
import java.util.Map;

public class SignRecord extends BaseModel {

    /**
     * no : 0
     * ckList : [{"dt":0,"ck":false},{"dt":1,"ck":false},{"dt":2,"ck":true},{"dt":3,"ck":false},{"dt":4,"ck":false},{"dt":5,"ck":false},{"dt":6,"ck":false}]
     */

    // 第几次签到
    private int no;

    /**
     * Each element matches one dt and ck object in the sample above; the list is null until set,
     * not empty.
     */
    private List<SignDay> ckList;

    // 奖励
    private Map<Integer, Item> rs;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public List<SignDay> getCkList() {
        return ckList;
    }

    public void setCkList(List<SignDay> ckList) {
        this.ckList = ckList;
    }

    public Map<Integer, Item> getRs() {
        return rs;
    }

    public void setRs(Map<Integer, Item> rs) {
        this.rs = rs;
    }
}
