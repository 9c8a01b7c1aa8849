/*
 * Describes a banner whose image and link each have two fields: every getReal method returns the
 * primary field when it is set, otherwise its short-named backup. Strings count as unset when
 * DataUtils says they are empty; ints count as unset when they equal UNSET.
 */
package com.alreza.bean;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Banner extends BaseModel {

    /**
     * Both linkType and linkId start at this value, so it marks them as not set.
     */
    public static final int UNSET = -1;

    /* 封面 */
    private String image = "";

    /* 跳转类型 */
    private int linkType = UNSET;

    // 跳转路径
    private String linkSrc = "";

    // 跳转id，跳转的业务id
    private int linkId = UNSET;

    // 以下四项在对应字段未设置时作为备用值
    private String ig = "";

    // 跳转类型
    private int lt = UNSET;

    // 跳转路径
    private String ls = "";

    // 跳转id
    private int li = UNSET;

    private int se;

    private int si;

    private String ic;

    private String it;

    public String getRealImage() {
        return DataUtils.isNotEmpty(image) ? image : ig;
    }

    /**
     * With linkType left at -1 and lt at 2, this returns 2; a linkType of 0 counts as set and is
     * returned.
     */
    public int getRealLinkType() {
        return UNSET != linkType ? linkType : lt;
    }

    public String getRealLinkSrc() {
        return DataUtils.isNotEmpty(linkSrc) ? linkSrc : ls;
    }

    public int getRealLinkId() {
        return UNSET != linkId ? linkId : li;
    }
}
