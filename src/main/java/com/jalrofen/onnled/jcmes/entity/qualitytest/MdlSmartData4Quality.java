/*
 * Declares an empty type with no fields or methods, so its instances carry no data.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

public class MdlSmartData4Quality {
}
