/*
 * Empty interface that declares no methods or constants.
 */
package com.jalrofen.onnled.jcmes.data.net.config;

public interface ApiService {
}
