/*
 * Shows onboarding overlays, and every method does so only when ServerConfig.debugMode is true.
 * showGuide builds a HighLight overlay on an anchor view and, on its first layout pass, adds up to
 * four highlighted targets from the given ids, each with its own tip layout. Every tip's btnIknow
 * button steps to the next target or removes the overlay. The other methods inflate a guide or
 * gift card layout into a container and remove it again when its button is tapped.
 */
package com.jalrofen.onnled.jcmes.utils;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.ui.personal.AgentGiftCardActivity;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.shape.OvalLightShape;
import zhy.com.highlight.view.HightLightView;

public class GuideUtils {
    /**
     * data holds ids for at most four targets, used in order. Extra ids are ignored, and an empty
     * array removes the overlay without showing it.
     */
    public static void showGuide(final Context context, View anchor, int... data) {
        if (!ServerConfig.debugMode)
            return;
        final HighLight guide = new HighLight(context);
        // enableNext makes the targets appear one after another, which closeGuide depends on
        // through isNext and next.
        guide.anchor(anchor).intercept(false).autoRemove(true).enableNext()
                .setOnNextCallback(new HighLightInterface.OnNextCallback() {
                    @Override
                    public void onNext(HightLightView guideLayer, View anchorView, View contentView) {
                        // A tip layout may lack btnIknow. A missing button or any failure while
                        // wiring it is ignored, leaving that tip without a close action.
                        try {
                            View close = contentView.findViewById(R.id.btnIknow);
                            if (close != null)
                                close.setOnClickListener(v -> closeGuide(guide));
                        } catch (Exception e) {
                        }
                    }
                })
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    // Layout callbacks can fire more than once, and this flag makes the targets
                    // get added and shown only on the first.
                    private boolean shown;

                    @Override
                    public void onLayouted() {
                        if (shown)
                            return;
                        OnBaseCallback transformer = new OnBaseCallback(0.0F) {
                            @Override
                            public void getPosition(float offsetX, float offsetY, RectF rect,
                                          HighLight.MarginInfo params) {
                                // Puts each tip at left margin 1 with its top at the target
                                // rectangle's bottom edge, so the tip sits just under the target.
                                params.leftMargin = 1;
                                params.topMargin = rect.bottom;
                            }

                            @Override
                            public void posOffset(float offsetX, float offsetY, RectF rect,
                                          HighLight.MarginInfo params) {

                            }
                        };
                        if (data.length > 0)
                            guide.addHighLight(data[0], R.layout.guide_statistic_view0, transformer,
                                    new OvalLightShape());
                        if (data.length > 1)
                            guide.addHighLight(data[1], R.layout.guide_statistic_view1, transformer,
                                    new OvalLightShape());
                        if (data.length > 2)
                            guide.addHighLight(data[2], R.layout.guide_statistic_view2, transformer,
                                    new CircleLightShape());
                        if (data.length > 3)
                            guide.addHighLight(data[3], R.layout.guide_statistic_view3, transformer,
                                    new OvalLightShape());
                        if (data.length == 0) {
                            guide.remove();
                        } else {
                            guide.show();
                        }
                        shown = true;
                    }
                });
    }

    private static void closeGuide(HighLight guide) {
        // While more targets remain, the button advances to the next one. On the last target, or
        // when the overlay is not showing, it removes the overlay.
        if (guide.isShowing() && guide.isNext()) {
            guide.next();
        } else {
            guide.remove();
        }
    }

    public static void showGiftCard(ViewGroup container) {
        if (!ServerConfig.debugMode)
            return;
        // Inflated without a parent, so the root's layout attributes from XML are not applied, and
        // addView uses the container's default parameters.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.giftcar_layout, null);
        view.findViewById(R.id.giftcar_open).setOnClickListener(v -> {
            AgentGiftCardActivity.start(container.getContext());
        });
        view.findViewById(R.id.giftcar_close).setOnClickListener(v -> {
            container.removeView(view);
        });
        container.addView(view);
    }

    public static void showBoardGuide(ViewGroup container) {
        if (!ServerConfig.debugMode)
            return;
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.guide_board, null);
        attachGuide(container, view);
    }

    public static void showScheduleGuide(ViewGroup container) {
        if (!ServerConfig.debugMode)
            return;
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.guide_schedule, null);
        attachGuide(container, view);
    }

    public static void showWorkOrderGuide(ViewGroup container) {
        if (!ServerConfig.debugMode)
            return;
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.guide_workorder, null);
        attachGuide(container, view);
    }

    /**
     * The guide layout must contain btnIknow, otherwise the lookup returns null and setting the
     * listener throws.
     */
    private static void attachGuide(ViewGroup container, View guide) {
        guide.findViewById(R.id.btnIknow).setOnClickListener(v -> {
            container.removeView(guide);
        });
        container.addView(guide);
    }
}
