/*
 * Serializable registration record for an employing unit, which is either a company or an
 * individual according to its type code. It holds the unit name, legal representative, contact
 * details, three verification photos (each with a separate _uri string), check status and manager
 * info. Apart from plain getters and setters, obtainTypeValue turns a type code into a Chinese
 * label. toString shows the unit name, or the legal representative's name when the unit name is
 * empty.
 */
package com.elberix.company.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UnitDetails implements Serializable {
    /**
     * The codes that the type field is expected to hold and that obtainTypeValue matches against.
     */
    public static final String TYPE_COMPANY = "1";
    public static final String TYPE_SINGLE = "2";
    private String unit_id;// 单位ID
    private String type;// 注册类型：1企业，2个人
    private String unit_name;// 单位名
    private String corporation;// 法人
    private String corporation_idcode;// 法人身份证号
    private String tel;// 电话
    private String addr;// 地址
    private String manager;// 单位负责人
    private String licence_pic;// 营业执照照片
    private String bank_licence_pic;// 银行开户许可证照片
    private String corporation_idpic;// 法人手持身份证照片
    private String check_status;// 认证情况
    /**
     * An independent string next to licence_pic; each has its own setter and neither is derived
     * from the other.
     */
    private String licence_pic_uri;
    private String bank_licence_pic_uri;
    private String corporation_idpic_uri;
    private String manager_avatar;
    private String manager_name;

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public String getCorporation_idcode() {
        return corporation_idcode;
    }

    public void setCorporation_idcode(String corporation_idcode) {
        this.corporation_idcode = corporation_idcode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getLicence_pic() {
        return licence_pic;
    }

    public void setLicence_pic(String licence_pic) {
        this.licence_pic = licence_pic;
    }

    public String getBank_licence_pic() {
        return bank_licence_pic;
    }

    public void setBank_licence_pic(String bank_licence_pic) {
        this.bank_licence_pic = bank_licence_pic;
    }

    public String getCorporation_idpic() {
        return corporation_idpic;
    }

    public void setCorporation_idpic(String corporation_idpic) {
        this.corporation_idpic = corporation_idpic;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getLicence_pic_uri() {
        return licence_pic_uri;
    }

    public void setLicence_pic_uri(String licence_pic_uri) {
        this.licence_pic_uri = licence_pic_uri;
    }

    public String getBank_licence_pic_uri() {
        return bank_licence_pic_uri;
    }

    public void setBank_licence_pic_uri(String bank_licence_pic_uri) {
        this.bank_licence_pic_uri = bank_licence_pic_uri;
    }

    public String getCorporation_idpic_uri() {
        return corporation_idpic_uri;
    }

    public void setCorporation_idpic_uri(String corporation_idpic_uri) {
        this.corporation_idpic_uri = corporation_idpic_uri;
    }

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    /**
     * Maps the argument, not this object's type field: "1" gives "公司", "2" gives "个人", and any
     * other code gives an empty string. A null argument throws NullPointerException, because
     * switch on a String dereferences it.
     */
    public String obtainTypeValue(String value) {
        String type = "";
        switch (value) {
            case TYPE_COMPANY:
                type = "公司";
                break;
            case TYPE_SINGLE:
                type = "个人";
                break;
        }
        return type;
    }

    public String getManager_avatar() {
        return manager_avatar;
    }

    public void setManager_avatar(String manager_avatar) {
        this.manager_avatar = manager_avatar;
    }

    /**
     * Falls back to the corporation name when unit_name is null or empty, e.g. unit_name "" with
     * corporation "Li" yields "Li". The result is null if both are unset.
     */
    public String toString() {
        return TextUtils.isEmpty(getUnit_name()) ? getCorporation() : getUnit_name();
    }
}
