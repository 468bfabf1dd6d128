/*
 * Callbacks through which HelpPresenter hands help responses to the screen; the empty default
 * bodies let a screen override only the results it shows.
 */
package com.jalrofen.onnled.jcmes.ui.personal.help.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.help.MdlHelpIssuesInfo;
import com.jalrofen.onnled.jcmes.entity.help.MdlHelpMenu;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface HelpView extends MvpView {
    default void onHelpTypesLoaded(MdlBaseHttpResp<List<MdlHelpIssuesInfo>> helpTypes){

    }

    /**
     * type is the request code, 1 or 2, telling which menu this list belongs to.
     */
    default void onHelpMenuLoaded(MdlBaseHttpResp<List<MdlHelpMenu>> helpMenu,int type){

    }

    default void onHelpSearchResult(MdlBaseHttpResp<List<MdlHelpIssuesInfo>> issuesInfo){

    }
}
