/*
 * Parses a production-status label into the codes 1 to 6, in the order listed, and returns -1 for
 * any other label. This class has no reverse method.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 生产状态枚举解析。
 *
 */
public class ProductionStatus {
    // 字符串
    public static int parseProductionStatus(String productionStr) {
        int production = -1;
        // A switch on a null String throws NullPointerException, so callers must pass a label; an
        // empty label simply yields -1.
        switch (productionStr){
            case "待分配": //待分配
                production = 1;
                break;
            case "待确认"://待确认
                production = 2;
                break;
            case "已分配": //已分配
                production = 3;
                break;
            case "排产确认": //排产确认
                production = 4;
                break;
            case "加工完成": //加工完成
                production = 5;
                break;
            case "已结产": //已结产
                production = 6;
                break;
        }
        return production;
    }
}
