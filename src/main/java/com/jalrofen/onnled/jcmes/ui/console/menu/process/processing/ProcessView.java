/*
 * Screen contract for processing records: the presenter calls showProfile with a profile response
 * and showAnalysis with an analysis response, plus the inherited loading methods.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.process.processing;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingAnalysis;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface ProcessView extends MvpView {
    /**
     * 加工档案
     */
    void showProfile(MdlBaseHttpResp<MdlProcessingProfile> data);

    /**
     * 加工档案分析
     */
    void showAnalysis(MdlBaseHttpResp<MdlProcessingAnalysis> data);
}
