/*
 * Connects NewsView to NewsModel. loadNews and loadFilteredNews start requests tagged 2 and 3, and
 * dispatchResult routes each result back to the view by that tag. The model also serves as the
 * disposable holder.
 */
package com.jalrofen.onnled.jcmes.ui.discover.news.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.discover.news.model.NewsModel;
import com.jalrofen.onnled.jcmes.ui.discover.news.view.NewsView;

import java.util.Map;

public class NewsPresenter extends BasePresenter<NewsView> {

    private NewsModel newsModel ;

    public NewsPresenter(NewsView view) {
        this.view = view;
        newsModel = new NewsModel();
    }

    public void loadNews( ) {
        if (newsModel != null) {
            // Tag 2 is routed to showAdverts in dispatchResult.
            newsModel.fetchNews(2, this);
        }
    }

    public void loadFilteredNews(Map map) {
        if (newsModel != null) {
            newsModel.fetchFilteredNews(3, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp result) {
        switch (requestId) {
            case 2:
                view.showAdverts(result);
                break;
            case 3:
                view.showNews(result);
                break;
        }
    }

    @Override
    public void onFailure(int key, Throwable e) {
        // A failure under either tag only hides the loading indicator; no error is shown in the
        // view.
        view.hideLoading();
    }

    @Override
    public DisposableHolder createDisposables() {
        // Returning the model means the subscriptions it adds are held by the holder the presenter
        // manages.
        return newsModel;
    }
}
