/*
 * Collects one user's processing outputs and keeps a running total of their comprehensive output
 * man-hours. The constructor takes the user id and name from the first output and passes it to
 * addOutput, which appends it to the list and adds that output's hours to the total. Equality and
 * hashing use userId alone, so two instances for the same user match in sets and maps whatever
 * their name or outputs.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.ArrayList;
import java.util.List;

public class MdlProcessingPersonOutput {
    private long userId;
    private String userName;
    private Double comprehensiveOutputManHour;//综合产量工时
    private List<MdlProcessingOutput> outputs;

    public MdlProcessingPersonOutput(MdlProcessingOutput output) {
        this.userId = output.getUserId();
        this.userName = output.getUserName();
        addOutput(output);
    }

    public void addOutput(MdlProcessingOutput output) {
        if (this.outputs == null) {
            this.outputs = new ArrayList<>();
        }
        this.outputs.add(output);

        // A null total reads as 0.0, so the first add works; outputs of 1.5 and then 2.0 give 1.5,
        // then 3.5.
        setComprehensiveOutputManHour(getComprehensiveOutputManHour() + output.getComprehensiveOutputManHour());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MdlProcessingPersonOutput that = (MdlProcessingPersonOutput) obj;
        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(userId);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Replaces a null total with 0.0 and stores it, so a read also initialises the field.
     */
    public Double getComprehensiveOutputManHour() {
        if (comprehensiveOutputManHour == null) {
            comprehensiveOutputManHour = 0.0;
        }
        return comprehensiveOutputManHour;
    }

    public void setComprehensiveOutputManHour(Double comprehensiveOutputManHour) {
        this.comprehensiveOutputManHour = comprehensiveOutputManHour;
    }

    public List<MdlProcessingOutput> getOutputs() {
        if (outputs == null) {
            outputs = new ArrayList<>();
        }
        return outputs;
    }

    public void setOutputs(List<MdlProcessingOutput> outputs) {
        this.outputs = outputs;
    }
}
