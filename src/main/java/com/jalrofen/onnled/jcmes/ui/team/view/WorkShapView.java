/*
 * Declares three required callbacks with no defaults, so every implementer must provide all of
 * them. Two take the raw wrapper, and one takes a typed list of work shapes.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface WorkShapView extends MvpView {
    void onStatusLoaded(MdlBaseHttpResp mdlBaseHttpResp);

    void onWorkShapSaved(MdlBaseHttpResp mdlBaseHttpResp);

    void onWorkShapsListed(MdlBaseHttpResp<List<StatisticScreenWorkShap>> workShapsResp);
}
