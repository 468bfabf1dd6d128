/*
 * Describes a person entry that can be passed between Android components as a Parcelable and
 * compared by id. writeToParcel and the Parcel constructor handle the same ten fields in the same
 * order, and they must be kept in step when a field is added. checked is local selection state,
 * but it still travels through the parcel. equals and hashCode use only the boxed id, so two
 * people with null ids are equal.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * 人员(负责人/机修/换模等), 按id比较
 */
public class MdlPerson implements Parcelable {

    /**
     * Boxed so that it can be null; the parcel uses writeValue and readValue, which carry the null
     * across.
     */
    private Long id;
    private String name;
    private String phone;
    private String pic;//头像
    /**
     * Boxed for the same reason, and written with writeValue.
     */
    private Integer protect;//分配比例
    private long userId;//高管列表用 userId/userName
    private String userName;
    private String resource;//管理的车间
    private List<Long> resourceIds;
    private boolean checked;//本地选中状态

    /**
     * The long argument is autoboxed into id, so this constructor never leaves id null.
     */
    public MdlPerson(long id, String name) {
        this.id = id;
        this.name = name;
    }

    protected MdlPerson(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        phone = in.readString();
        pic = in.readString();
        protect = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = in.readLong();
        userName = in.readString();
        resource = in.readString();
        // Rebuilds the list that writeList wrote, using Long's class loader; a null list written
        // comes back as null.
        resourceIds = in.readArrayList(Long.class.getClassLoader());
        // Stored as one byte, and any nonzero byte reads back as true.
        checked = in.readByte() != 0;
    }

    public static final Creator<MdlPerson> CREATOR = new Creator<MdlPerson>() {
        @Override
        public MdlPerson createFromParcel(Parcel in) {
            return new MdlPerson(in);
        }

        @Override
        public MdlPerson[] newArray(int size) {
            return new MdlPerson[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(pic);
        dest.writeValue(protect);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(resource);
        dest.writeList(resourceIds);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //按id比较
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass())
            return false;
        // Objects.equals treats two null ids as equal, and never treats a null id as equal to a
        // non-null one.
        return Objects.equals(id, ((MdlPerson) o).id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode returns 0 for a null id, which keeps the hash in line with equals.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // Shows only id and name; id 7 with name "A" gives {"id":7, "name":"A"}, and a null id
        // prints as null.
        return "{" +
                "\"id\":" + id +
                ", \"name\":\"" + name + "\"" +
                '}';
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic() {
        return pic;
    }

    public Integer getProtect() {
        return protect;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object.
     */
    public List<Long> getResourceIds() {
        return resourceIds;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
