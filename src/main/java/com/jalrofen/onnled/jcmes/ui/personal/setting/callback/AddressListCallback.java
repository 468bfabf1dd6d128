/*
 * Declares the view callbacks for an address list screen. Loading the list, adding an address and
 * removing one each deliver a response whose data is a list of address items.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.callback;

import com.jalrofen.onnled.jcmes.entity.MdlAddressItem;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface AddressListCallback extends MvpView {

    void onAddressList(MdlBaseHttpResp<List<MdlAddressItem>> resp);

    void onAddressAdded(MdlBaseHttpResp<List<MdlAddressItem>> resp);

    void onAddressRemoved(MdlBaseHttpResp<List<MdlAddressItem>> resp);
}
