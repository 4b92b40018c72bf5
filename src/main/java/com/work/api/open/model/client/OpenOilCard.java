package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * An oil card (type, number, opening and current balance, holder, the driver or vehicle it is
 * bound to) or one of its records (refuel type 1 or recharge type 2: amount, volume, when and by
 * whom). Serializable, since a card goes to the record screens in an Intent.
 */
public class OpenOilCard implements Serializable {
    /**
     * Fixed, so a card written into an Intent still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String cardType;//加油卡类型
    private String cardNumber;//加油卡卡号
    private String cardMoney;//加油卡余额
    private String curMoney;//当前余额
    private String cardholder;//持卡人
    private String carderPhone;//持卡人手机号
    /**
     * Says whether bindingId and bindingObject refer to a driver or a vehicle.
     */
    private String bindingType;//绑定对象类型
    private String bindingId;//绑定对象ID
    private String bindingObject;//绑定对象
    private String remark;//备注
    private int type;//1加油 2充值
    /**
     * amount, volume, gmtModified and updateName belong to records and stay null on a card.
     */
    private String amount;
    private String volume;
    private String gmtModified;
    private String updateName;

    public String getId() {
        return id;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardMoney() {
        return cardMoney;
    }

    public String getCurMoney() {
        return curMoney;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getCarderPhone() {
        return carderPhone;
    }

    public String getBindingType() {
        return bindingType;
    }

    public String getBindingId() {
        return bindingId;
    }

    public String getBindingObject() {
        return bindingObject;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    /**
     * type is the only field with a setter; every other field comes from the response.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public String getVolume() {
        return volume;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String getUpdateName() {
        return updateName;
    }
}
