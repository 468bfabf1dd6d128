/*
 * Describes the signed-in user, with profile, address, token, team and login-link fields. It has
 * two forms. The no-arg constructor and the accessors cover the whole record, while the Parcelable
 * form carries only seven fields: id, name, phone, email, pic, sex and validationMessages. After a
 * trip through a Parcel, every other field comes back null or 0, including token and currentTid.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;

import java.util.List;

/**
 * 登录用户, 以Gson存于本地
 */
public class MdlUser implements Parcelable {

    private long id;
    private String name;
    private String phone;
    private String email;
    private String pic;//头像
    private int sex;
    private long birthday;
    private String province;
    private String city;
    private String area;
    private String detailedAddress;
    private String token;
    private String observerUrl;//观察员页面
    private long currentTid;//当前团队id
    private int isProxy;//是否代理
    private List<MalThirdLoginInfo> thirdLoginInfos;
    /**
     * Public, unlike the other fields; it is the last value in the parcel.
     */
    public String validationMessages;//申请验证信息

    /**
     * Leaves every field at its default, to be filled through setters or reflection.
     */
    public MdlUser() {
    }

    /**
     * An applicant travels to the check page as a Parcelable: only the fields that page shows go
     * in, in the order writeToParcel writes them.
     */
    protected MdlUser(Parcel in) {
        id = in.readLong();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        pic = in.readString();
        sex = in.readInt();
        validationMessages = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(pic);
        dest.writeInt(sex);
        dest.writeString(validationMessages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MdlUser> CREATOR = new Creator<MdlUser>() {
        @Override
        public MdlUser createFromParcel(Parcel in) {
            return new MdlUser(in);
        }

        @Override
        public MdlUser[] newArray(int size) {
            return new MdlUser[size];
        }
    };

    @Override
    public String toString() {
        // Shows id, name, phone and currentTid only, so the token never appears; id 3 with team 0
        // prints {"id":3, "name":"…", "phone":"…", "currentTid":0}.
        return "{" +
                "\"id\":" + id +
                ", \"name\":\"" + name + "\"" +
                ", \"phone\":\"" + phone + "\"" +
                ", \"currentTid\":" + currentTid +
                '}';
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getToken() {
        return token;
    }

    public String getObserverUrl() {
        return observerUrl;
    }

    public long getCurrentTid() {
        return currentTid;
    }

    public void setIsProxy(int isProxy) {
        this.isProxy = isProxy;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<MalThirdLoginInfo> getThirdLoginInfos() {
        return thirdLoginInfos;
    }

    public void setThirdLoginInfos(List<MalThirdLoginInfo> thirdLoginInfos) {
        this.thirdLoginInfos = thirdLoginInfos;
    }
}
