/*
 * Holds the work-hour and salary totals of one month plus its per-day entries, and is identified
 * by the month number alone. A month is created with zeroed totals, then filled either through
 * setters or by setInfo, which copies another month's figures into it while keeping its own
 * number. Because equals and hashCode use only the month, a freshly fetched month can be matched
 * to the one already held in a list.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.ArrayList;
import java.util.List;

public class MdlRecordMonth {
    private int month;
    private Double totalOutputWorkHours;
    private Double monthOutputWorkHours;
    private Double totalSalary;
    private Double monthSalary;
    private List<MdlRecordDay> outputWorkHours;

    /**
     * Totals start at 0 rather than null so they can be read before data arrives, but the day list
     * stays null until it is set.
     */
    public MdlRecordMonth(int month) {
        this.month = month;
        totalOutputWorkHours = 0D;
        monthOutputWorkHours = 0D;
        totalSalary = 0D;
        monthSalary = 0D;
    }

    /**
     * Copies the totals from m but keeps this month number. Day entries from m replace any already
     * held, so a month fetched again shows each day once.
     */
    public void setInfo(MdlRecordMonth m) {
        totalOutputWorkHours = m.getTotalOutputWorkHours();
        monthOutputWorkHours = m.getMonthOutputWorkHours();
        totalSalary = m.getTotalSalary();
        monthSalary = m.getMonthSalary();
        outputWorkHours = new ArrayList<>();
        // A null list on m leaves the month without day entries.
        if (m.getOutputWorkHours() != null)
            outputWorkHours.addAll(m.getOutputWorkHours());
    }

    @Override
    public String toString() {
        return "{" +
                "\"month\":" + month +
                ", \"totalOutputWorkHours\":" + totalOutputWorkHours +
                ", \"monthOutputWorkHours\":" + monthOutputWorkHours +
                ", \"totalSalary\":" + totalSalary +
                ", \"monthSalary\":" + monthSalary +
                ", \"outputWorkHours\":" + outputWorkHours +
                '}';
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public Double getTotalOutputWorkHours() {
        return totalOutputWorkHours;
    }

    public void setTotalOutputWorkHours(Double totalOutputWorkHours) {
        this.totalOutputWorkHours = totalOutputWorkHours;
    }

    public Double getMonthOutputWorkHours() {
        return monthOutputWorkHours;
    }

    public void setMonthOutputWorkHours(Double monthOutputWorkHours) {
        this.monthOutputWorkHours = monthOutputWorkHours;
    }

    public Double getTotalSalary() {
        return totalSalary;
    }

    public void setTotalSalary(Double totalSalary) {
        this.totalSalary = totalSalary;
    }

    public Double getMonthSalary() {
        return monthSalary;
    }

    public void setMonthSalary(Double monthSalary) {
        this.monthSalary = monthSalary;
    }

    public List<MdlRecordDay> getOutputWorkHours() {
        return outputWorkHours;
    }

    /**
     * Stores the caller's list itself, unlike setInfo, which builds a new one.
     */
    public void setOutputWorkHours(List<MdlRecordDay> outputWorkHours) {
        this.outputWorkHours = outputWorkHours;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com.jalrofen.onnled.jcmes.entity.MdlRecordMonth that = (MdlRecordMonth) o;

        // Only the month number counts: two objects for month 3 with different totals are equal,
        // and hashCode returns 3 for both, so a lookup finds the stored month whatever its
        // figures.
        return month == that.month;
    }

    @Override
    public int hashCode() {
        return month;
    }
}
