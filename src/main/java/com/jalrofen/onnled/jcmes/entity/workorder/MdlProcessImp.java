package com.jalrofen.onnled.jcmes.entity.workorder;

/**
 * 机床或者是生产任务
 */
public interface MdlProcessImp {
}
