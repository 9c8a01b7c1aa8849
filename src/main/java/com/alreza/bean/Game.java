/*
 * Holds the settings of one game room with plain accessors and no logic. Counts and times such as
 * coin, dCoin, tl, st and tc are ints that default to 0. The f-prefixed values are Strings that
 * stay null until set, so callers must null-check and parse them before any arithmetic. The
 * accessor pair for dCoin is spelled getdCoin and setdCoin, with a lowercase d, and callers must
 * use that spelling.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

public class Game extends BaseModel{
    private String id;//房间id
    private String cover;//封面图片
    private String name;//房间名称
    /**
     * coin and dCoin are separate ints and nothing here relates them, so callers make any choice
     * between the full and the discounted value.
     */
    private int coin;//游戏币 //房间游戏需要的金币数
    private int status;//房间状态
    private int dCoin;//优惠价格
    private int show;//是否显示
    private int itl;//免费游戏持续时间，单位毫秒

    /**
     * Its unit is not stated, unlike itl above, so check the callers before comparing or
     * converting between the two.
     */
    private int tl;//每局游戏持续时间

    /**
     * This and the following f-prefixed fields are Strings even where the comments describe
     * numeric values, so a missing value reads as null rather than 0.
     */
    private String fc;//免费抓取概率值
    private String ft;//免费抓取成功持续时间

    private String fbt;//免费抓取置顶次数

    private String fst;
    private String fct;
    private String ffc;
    private String fn;
    private String fh;

    private String fd;//正式抓取握力阈值

    /**
     * The type is back to int here, so this field and tc default to 0 when absent.
     */
    private int st;//公用时间，包括退出相机，游戏准备等待时间

    private int tc;

    /**
     * fdofc, fdfc and ftt are also Strings with no defaults.
     */
    private String fdofc;
    private String fdfc;

    private String ftt;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getdCoin() {
        return dCoin;
    }

    public void setdCoin(int dCoin) {
        this.dCoin = dCoin;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getItl() {
        return itl;
    }

    public void setItl(int itl) {
        this.itl = itl;
    }

    public int getTl() {
        return tl;
    }

    public void setTl(int tl) {
        this.tl = tl;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFt() {
        return ft;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public String getFbt() {
        return fbt;
    }

    public void setFbt(String fbt) {
        this.fbt = fbt;
    }

    public String getFst() {
        return fst;
    }

    public void setFst(String fst) {
        this.fst = fst;
    }

    public String getFct() {
        return fct;
    }

    public void setFct(String fct) {
        this.fct = fct;
    }

    public String getFfc() {
        return ffc;
    }

    public void setFfc(String ffc) {
        this.ffc = ffc;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getFh() {
        return fh;
    }

    public void setFh(String fh) {
        this.fh = fh;
    }

    public String getFd() {
        return fd;
    }

    public void setFd(String fd) {
        this.fd = fd;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getTc() {
        return tc;
    }

    public void setTc(int tc) {
        this.tc = tc;
    }

    public String getFdofc() {
        return fdofc;
    }

    public void setFdofc(String fdofc) {
        this.fdofc = fdofc;
    }

    public String getFdfc() {
        return fdfc;
    }

    public void setFdfc(String fdfc) {
        this.fdfc = fdfc;
    }

    public String getFtt() {
        return ftt;
    }

    public void setFtt(String ftt) {
        this.ftt = ftt;
    }
}
