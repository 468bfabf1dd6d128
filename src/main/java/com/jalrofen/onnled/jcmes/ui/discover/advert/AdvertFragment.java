/*
 * Shows one advert picture as a pager page and opens its link in WebActivity when tapped.
 * newInstance stores the MalAdvertPic in the arguments under "data", and initViews reads it back
 * from there, so the advert survives fragment recreation.
 */
package com.jalrofen.onnled.jcmes.ui.discover.advert;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.discover.MalAdvertPic;
import com.jalrofen.onnled.jcmes.ui.base.BaseFragment;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;

public class AdvertFragment extends BaseFragment {

    private MalAdvertPic advert;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AdvertFragment.
     */
    public static AdvertFragment newInstance(MalAdvertPic advert) {
        AdvertFragment fragment = new AdvertFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", advert);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // A fragment created without newInstance has no arguments, and getArguments would return
        // null here.
        advert = getArguments().getParcelable("data");
        ImageView imageView = view.findViewById(R.id.imAdvert);
        // With no advert the image stays empty and a tap does nothing.
        if (advert != null) {
            loadLogo(advert.getPic(), imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page title is left empty; only the advert's URL is passed.
                    WebActivity.startWeb(v.getContext(), "", advert.getUrl());
                }
            });

        }
    }


    @Override
    protected void onVisibleLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_viewpager_advert;
    }
}
