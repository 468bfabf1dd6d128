/*
 * Holds hour totals and light durations for one period and derives percentages from them.
 * Proficiency is standard hours divided by effective hours times 100. Each light rate is that
 * light's time as a share of sumTime. Every result is rounded half-up to two decimals. Each rate
 * is cached in its field: a stored 0 means the value has not been computed, so the getters
 * recompute only while the value is 0. The light rates are capped at 100.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import java.math.BigDecimal;

/**
 * 统计人员效率数据计算
 */

public class StatisticEfficiency {
    /**
     * These fields are boxed and stay null until set. Their getters turn null into 0 and store
     * that 0.
     */
    private Double standardOutputHours;//标准生产工时
    private Double effectiveWorkingHours;//有效工作工时
    private Double actualWorkingHours;//实际工作工时

    /**
     * sumTime is the denominator of every light rate. While it is 0, those rates stay 0.
     */
    private double sumTime = 0.0; //总时长
    private double greenTime = 0.0;//绿灯时长
    private double redTime = 0.0;//红灯时长
    private double yellowTime = 0.0;//黄灯时长

    private Long localDate;//本地时间
    private String xAxis;//x轴坐标

    /**
     * @return 红灯、绿灯、黄灯时长之和
     */
    public double getRGY() {
        // Used as the numerator of the open rate.
        return redTime + greenTime + yellowTime;
    }

    /**
     * These fields act as caches. Because 0 marks a value not yet computed, a real result of 0 is
     * recomputed on every call.
     */
    private double proficiency = 0.0;//生产效率
    private double openRate = 0.0;//开机率
    private double greenRate = 0.0;
    private double yellowRate = 0.0;
    private double redRate = 0.0;
    private double closeRate = 0.0;


    /**
     * 生产效率(标准生产工时/有效工作工时)
     */
    public double getProficiency() {
        // Example: standard 7.5 and effective 8 give 7.5 / 8 * 100 = 93.75. Unlike the light
        // rates, this result has no cap at 100.
        if (proficiency == 0d && getStandardOutputHours() != 0d && getEffectiveWorkingHours() != 0d) {
            double temp = getStandardOutputHours() / getEffectiveWorkingHours() * 100;
            proficiency = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return proficiency;
    }

    public double getOpenRate() {//开机率：（(绿灯+黄灯+红灯)/总时间）*100%
        // Example: red 1, green 5, yellow 2 and sum 10 give 8 / 10 * 100 = 80.0. The cap applies
        // when the three lights add up to more than sumTime.
        if (openRate == 0d) {
            if (sumTime != 0d) {
                double temp = getRGY() / sumTime * 100;
                openRate = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (openRate > 100.0) {
                    openRate = 100.0;
                }
            }
        }
        return openRate;
    }

    public double getGreenRate() {
        if (greenRate == 0d) {
            if (sumTime != 0d) {
                double temp = greenTime / sumTime * 100;
                greenRate = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (greenRate > 100.0) {
                    greenRate = 100.0;
                }
            }
        }
        return greenRate;
    }

    public double getYellowRate() {
        if (yellowRate == 0d) {
            if (sumTime != 0d) {
                double temp = yellowTime / sumTime * 100;
                yellowRate = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (yellowRate > 100.0) {
                    yellowRate = 100.0;
                }
            }
        }
        return yellowRate;
    }

    public double getRedRate() {
        if (redRate == 0d) {
            if (sumTime != 0d) {
                double temp = redTime / sumTime * 100;
                redRate = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (redRate > 100.0) {
                    redRate = 100.0;
                }
            }
        }
        return redRate;
    }

    public double getCloseRate() {//关机率：100%-开机率
        if (closeRate == 0d) {
            if (sumTime != 0d) {
                // The result is the share of sumTime outside the three lights. Example: sum 10
                // with lights totalling 8 gives 20.0. When the lights exceed sumTime the value is
                // negative, because only the upper bound is capped.
                double temp = (sumTime - greenTime - yellowTime - redTime) / sumTime * 100;
                closeRate = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (closeRate > 100.0) {
                    closeRate = 100.0;
                }
            }
        }
        return closeRate;
    }

    public double getStandardOutputHours() {
        if (standardOutputHours == null)
            standardOutputHours = 0d;
        return standardOutputHours;
    }

    /**
     * Each setter takes a primitive, so a set field is never null afterwards.
     */
    public void setStandardOutputHours(double standardOutputHours) {
        this.standardOutputHours = standardOutputHours;
    }

    public double getEffectiveWorkingHours() {
        if (effectiveWorkingHours == null)
            effectiveWorkingHours = 0d;
        return effectiveWorkingHours;
    }

    public void setEffectiveWorkingHours(double effectiveWorkingHours) {
        this.effectiveWorkingHours = effectiveWorkingHours;
    }

    public double getActualWorkingHours() {
        if (actualWorkingHours == null)
            actualWorkingHours = 0d;
        return actualWorkingHours;
    }

    public void setActualWorkingHours(double actualWorkingHours) {
        this.actualWorkingHours = actualWorkingHours;
    }

    public double getSumTime() {
        return sumTime;
    }

    /**
     * None of the time setters clear the cached rates. A rate read before the times change keeps
     * its old value unless that value was 0.
     */
    public void setSumTime(double sumTime) {
        this.sumTime = sumTime;
    }

    public double getGreenTime() {
        return greenTime;
    }

    public void setGreenTime(double greenTime) {
        this.greenTime = greenTime;
    }

    public double getRedTime() {
        return redTime;
    }

    public void setRedTime(double redTime) {
        this.redTime = redTime;
    }

    public double getYellowTime() {
        return yellowTime;
    }

    public void setYellowTime(double yellowTime) {
        this.yellowTime = yellowTime;
    }

    public Long getLocalDate() {
        return localDate;
    }

    public void setLocalDate(Long localDate) {
        this.localDate = localDate;
    }

    public String getxAxis() {
        return xAxis;
    }

    public void setxAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    /**
     * Prints the raw fields rather than the getters, so unset hour fields appear as null. No rate
     * appears in the output.
     */
    @Override
    public String toString() {
        return "{" +
                "\"standardOutputHours\":" + standardOutputHours +
                ", \"effectiveWorkingHours\":" + effectiveWorkingHours +
                ", \"actualWorkingHours\":" + actualWorkingHours +
                ", \"sumTime\":" + sumTime +
                ", \"greenTime\":" + greenTime +
                ", \"redTime\":" + redTime +
                ", \"yellowTime\":" + yellowTime +
                ", \"localDate\":" + localDate +
                ", \"xAxis\":\"" + xAxis + '\"' +
                '}';
    }
}
