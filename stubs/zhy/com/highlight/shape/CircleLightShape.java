// Stand-in for the circle highlight shape of the highlight overlay library, which is not served.
package zhy.com.highlight.shape;

import zhy.com.highlight.HighLight;

public class CircleLightShape implements HighLight.LightShape {
}
