/*
 * Describes a category with an id, a name and two header strings; getRealHeader picks between the
 * two headers.
 */
package com.alreza.bean;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Category extends BaseModel {

    private String id;

    private String name;

    private String hd;

    private String header;

    public Category() {}

    /**
     * hd stays null here, so getRealHeader returns header.
     */
    public Category(String id, String name, String header) {
        this.id = id;
        this.name = name;
        this.header = header;
    }

    /**
     * Prefers hd and returns header, which may itself be null, whenever DataUtils treats hd as
     * empty.
     */
    public String getRealHeader() {
        return DataUtils.isEmpty(hd) ? header : hd;
    }
}
