package com.jalrofen.onnled.jcmes.entity.machine;

/**
 * 设备各灯色的报警时长(分钟), 即全部设备的告警配置
 */
public class MdlMachineAllAlarmInfo extends MdlMachineAlarmInfo {
}
