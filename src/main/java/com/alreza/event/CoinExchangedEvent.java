package com.alreza.event;

import com.alreza.basics.a.BaseModel;

import java.util.List;

/**
 * Posted after dolls were exchanged for coins; idList holds the exchanged record ids.
 */
public class CoinExchangedEvent extends BaseModel {

    private List<String> idList;

    public CoinExchangedEvent(List<String> idList) {
        this.idList = idList;
    }

    public List<String> getIdList() {
        return idList;
    }
}
