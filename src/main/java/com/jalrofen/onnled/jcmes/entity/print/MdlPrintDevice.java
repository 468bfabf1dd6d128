/*
 * Holds a Bluetooth printer's row id, address, name and brand. Equality and hashing use only the
 * address, so a device built from just an address and a name matches a stored one that has an id
 * and a brand.
 */
package com.jalrofen.onnled.jcmes.entity.print;

/**
 * 蓝牙打印机, 表 MDL_PRINT_DEVICE; 按地址比较
 */
public class MdlPrintDevice {

    private long id;
    private String address;//蓝牙地址
    private String name;
    private String brand;//品牌

    /**
     * For a device not yet stored: id stays 0 and brand stays null until they are set.
     */
    public MdlPrintDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public MdlPrintDevice(long id, String address, String name, String brand) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.brand = brand;
    }

    //按地址比较
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass())
            return false;
        MdlPrintDevice that = (MdlPrintDevice) o;
        // Null-safe comparison: two devices whose addresses are both null are equal.
        return address != null ? address.equals(that.address) : that.address == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares; calling setAddress on an object held in a
        // HashSet, or used as a HashMap key, leaves it in the wrong bucket.
        return address != null ? address.hashCode() : 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
