// Stand-in for the oval highlight shape of the highlight overlay library, which is not served.
package zhy.com.highlight.shape;

import zhy.com.highlight.HighLight;

public class OvalLightShape implements HighLight.LightShape {
}
