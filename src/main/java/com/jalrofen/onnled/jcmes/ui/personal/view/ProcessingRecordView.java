/*
 * Single callback handing over processing records inside the raw HTTP response wrapper.
 */
package com.jalrofen.onnled.jcmes.ui.personal.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingRecord;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface ProcessingRecordView extends MvpView {

    void showProcessingRecords(MdlBaseHttpResp<List<MdlProcessingRecord>> resp);
}
