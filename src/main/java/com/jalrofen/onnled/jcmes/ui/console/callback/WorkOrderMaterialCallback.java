/*
 * Delivers a work order's prepare-material data plus save and delete responses to a view. All
 * three methods are abstract, so every implementer must handle each one.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderPrepareMaterial;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

/**
 * 工单备货单回调
 */
public interface WorkOrderMaterialCallback extends MvpView {

    void onPrepareMaterial(MdlBaseHttpResp<MdlWorkOrderPrepareMaterial> resp);

    void onSaveResponse(MdlBaseHttpResp resp);

    void onDeleteResponse(MdlBaseHttpResp resp);

}
