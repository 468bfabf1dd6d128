/*
 * Declares the callbacks the presenter calls with each response. Every method has an empty
 * default, so a screen overrides only the results it uses. The type parameters shown are declared
 * here, but the presenter passes raw MdlBaseHttpResp values, so the payload type is not checked
 * where the calls are made.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityInfo;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeDetail;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityPersons;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface QualityTestView extends MvpView {
    /**
     * The response carries the persons with matching optional inspectors already marked checked.
     */
    default void onPersonsLoaded(MdlBaseHttpResp<MdlQualityPersons> response) {
    }

    /**
     * The list taken from the "allPerson" key is available on this response as otherData.
     */
    default void onQualityInfoLoaded(MdlBaseHttpResp response) {
    }

    default void onQualityInfosLoaded(MdlBaseHttpResp<List<MdlQualityInfo>> response) {
    }

    default void onModeDetailsLoaded(MdlBaseHttpResp<List<MdlQualityModeDetail>> response) {
    }

    /**
     * When the table was built, the text table from loadModeDetail is in otherData.
     */
    default void onModeDetailLoaded(MdlBaseHttpResp<MdlQualityModeDetail> response) {
    }

    default void onModeDeleted(MdlBaseHttpResp response) {
    }

    /**
     * The id sent with the request is in otherData.
     */
    default void onReportUpdated(MdlBaseHttpResp response) {
    }

    /**
     * Each list in the tree starts with an added empty entry.
     */
    default void onWorkShopsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> response) {
    }
}
