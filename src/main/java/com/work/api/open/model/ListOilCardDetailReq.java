package com.work.api.open.model;

/**
 * Lists the refuel and recharge records of the oil card with this id.
 */
public class ListOilCardDetailReq extends BaseReq {
    /**
     * The oil card's id. Its refuels and recharges come back together.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
