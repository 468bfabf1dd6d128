package com.jalrofen.onnled.jcmes.entity.merchandiser;

/**
 * 跟单搜索条件实体类
 */
public class MdlSearchMerchandiser {
}
