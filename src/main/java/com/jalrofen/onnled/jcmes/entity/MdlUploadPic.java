/*
 * Pairs a picture's type string with its path, both set directly through public fields.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlUploadPic {
    public String type;
    public String path;
}
