/*
 * Connects a MerchandiserOrderCallback view to a ConsoleHttpApi model. Each request is tagged with
 * an integer token, and the response is routed back to the view by that token. load and refresh
 * both use requestFirst and differ only in token, 11 versus 1; dispatchResult turns that token
 * into the boolean passed to onScheduleItemList. save uses requestSecond. The model is also what
 * createDisposables hands to BasePresenter.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.MerchandiserOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleHttpApi;

import java.util.Map;

public class ConsoleConfigPresenter extends BasePresenter<MerchandiserOrderCallback> {
    private ConsoleHttpApi model;

    public ConsoleConfigPresenter(MerchandiserOrderCallback callback) {
        super();
        this.view = callback;
        this.model = new ConsoleHttpApi();
    }

    /**
     * Token 11 makes the response reach onScheduleItemList with true. No loading indicator is
     * shown for this request.
     */
    public void load(Map map) {
        if (model != null) {
            model.requestFirst(11, map, this);
        }
    }

    /**
     * Shows loading only when a view is attached, then sends token 1, so the list callback
     * receives false.
     */
    public void refresh(Map map) {
        if (model != null) {
            if (view != null) {
                view.showLoading();
            }
            model.requestFirst(1, map, this);
        }
    }

    /**
     * Token 3 sends the response to onMerchandiserOrders instead of the list callback.
     */
    public void save(Map map) {
        if (model != null) {
            model.requestSecond(3, map, this);
        }
    }

    // token is the request code the call above passed to the model
    @Override
    protected void dispatchResult(int token, MdlBaseHttpResp response) {
        // Each case must match a token sent above. An unmatched token falls to default and the
        // response is dropped.
        switch (token) {
            case 11:
                view.onScheduleItemList(response, true);
                break;
            case 1:
                view.onScheduleItemList(response, false);
                break;
            case 3:
                view.onMerchandiserOrders(response);
                break;
            default:
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
