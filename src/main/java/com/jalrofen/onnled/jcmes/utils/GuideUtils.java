package com.jalrofen.onnled.jcmes.utils;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.ui.personal.AgentGiftCardActivity;

public class GuideUtils {
    public static void showGuide(final Context context, View anchor, int... data) {
        if (!ServerConfig.debugMode)
            return;
        final g.a.a.a_2 guide = new g.a.a.a_2(context);
        guide.a(anchor).b(false).a(true).e()
                .a(new g.a.a.a.a_2.c_2() {
                    @Override
                    public void a(g.a.a.e.a_2 guideLayer, View anchorView, View contentView) {
                        try {
                            View close = contentView.findViewById(R.id.btnIknow);
                            if (close != null)
                                close.setOnClickListener(v -> closeGuide(guide));
                        } catch (Exception e) {
                        }
                    }
                })
                .a(new g.a.a.a.a_2.b_2() {
                    private boolean shown;

                    @Override
                    public void a() {
                        if (shown)
                            return;
                        g.a.a.b.a_2 transformer = new g.a.a.b.a_2(0.0F) {
                            @Override
                            public void b(float offsetX, float offsetY, RectF rect,
                                          g.a.a.a_2.c_2 params) {
                                params.b = 1;
                                params.a = rect.bottom;
                            }

                            @Override
                            public void a(float offsetX, float offsetY, RectF rect,
                                          g.a.a.a_2.c_2 params) {

                            }
                        };
                        guide.a(data[0], R.layout.guide_statistic_view0, transformer,
                                new g.a.a.c.c_2());
                        guide.a(data[1], R.layout.guide_statistic_view1, transformer,
                                new g.a.a.c.c_2());
                        guide.a(data[2], R.layout.guide_statistic_view2, transformer,
                                new g.a.a.c.b_2());
                        guide.a(data[3], R.layout.guide_statistic_view3, transformer,
                                new g.a.a.c.c_2());
                        if (data.length == 0) {
                            guide.i();
                        } else {
                            guide.h();
                        }
                        shown = true;
                    }
                });
    }

    private static void closeGuide(g.a.a.a_2 guide) {
        if (guide.c() && guide.f()) {
            guide.g();
        } else {
            guide.i();
        }
    }

    public static void showGiftCard(ViewGroup container) {
        if (!ServerConfig.debugMode)
            return;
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

    private static void attachGuide(ViewGroup container, View guide) {
        guide.findViewById(R.id.btnIknow).setOnClickListener(v -> {
            container.removeView(guide);
        });
        container.addView(guide);
    }
}
