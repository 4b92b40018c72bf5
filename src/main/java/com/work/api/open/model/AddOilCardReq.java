/*
 * Request describing a fuel card (its type, number, balance and holder) plus the object it is
 * bound to and a remark. Every field has a plain getter and setter with no checks, so values come
 * back exactly as they were set.
 */
package com.work.api.open.model;

public class AddOilCardReq extends BaseReq {
    private String id;
    /**
     * Held beside the single id as a separate string; this class never splits it or relates it to
     * id.
     */
    private String ids;
    /**
     * cardType and bindingType are primitive ints, so an unset value reads back as 0, the same as
     * an explicit 0.
     */
    private int cardType;//加油卡类型
    private String cardNumber;//加油卡卡号
    /**
     * The balance is kept as text, not a number, so this class does no parsing or rounding.
     */
    private String cardMoney;//加油卡余额
    private String cardholder;//持卡人
    private String carderPhone;//持卡人手机号

    private int bindingType;//绑定对象类型
    /**
     * Read together with bindingType and bindingObject; nothing here checks that the three agree.
     */
    private String bindingId;//绑定对象ID
    private String bindingObject;//绑定对象
    private String remark;//备注


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardMoney() {
        return cardMoney;
    }

    public void setCardMoney(String cardMoney) {
        this.cardMoney = cardMoney;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getCarderPhone() {
        return carderPhone;
    }

    public void setCarderPhone(String carderPhone) {
        this.carderPhone = carderPhone;
    }

    public int getBindingType() {
        return bindingType;
    }

    public void setBindingType(int bindingType) {
        this.bindingType = bindingType;
    }

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getBindingObject() {
        return bindingObject;
    }

    public void setBindingObject(String bindingObject) {
        this.bindingObject = bindingObject;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
