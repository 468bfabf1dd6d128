/*
 * Declares what the news screen must show: a flattened list of news items from the filtered
 * request, and advert data from the default request.
 */
package com.jalrofen.onnled.jcmes.ui.discover.news.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.discover.MalAdvertData;
import com.jalrofen.onnled.jcmes.entity.discover.MalWechatNewsItem;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface NewsView extends MvpView {

    void showNews(MdlBaseHttpResp<List<MalWechatNewsItem>> resp);

   void  showAdverts(MdlBaseHttpResp<MalAdvertData> resp);
}
