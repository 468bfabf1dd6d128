/*
 * Delivers machine prepare-material results to a view: a list with a load-more flag, plus base,
 * save and delete responses. All four methods are abstract, so every implementer must provide each
 * one.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachinePrepareMaterialItem;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface PrepareMaterialCallback extends MvpView {
    void onBaseResponse(MdlBaseHttpResp resp);

    void onPrepareMaterialList(MdlBaseHttpResp<List<MdlMachinePrepareMaterialItem>> resp, boolean isLoadMore);

    void onSaveResponse(MdlBaseHttpResp resp);

    void onDeleteResponse(MdlBaseHttpResp resp);
}
