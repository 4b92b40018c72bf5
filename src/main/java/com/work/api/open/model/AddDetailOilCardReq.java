package com.work.api.open.model;

/**
 * Records a refuel (type 1) or a recharge (type 2) on an oil card; as a delete it names the
 * records by their ids, comma-separated.
 */
public class AddDetailOilCardReq extends BaseReq {
    /**
     * For a delete, several ids joined by commas, e.g. "12,15,20"; the other fields are then not
     * needed.
     */
    private String ids;
    private String oilCardId;
    private String amount;//金额
    private String volume;//加油量
    private String dealDate;//日期
    private String remark;//备注
    /**
     * An int, so an unset type is 0, which is neither 1 nor 2.
     */
    private int type;//1加油 2充值

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }
}
