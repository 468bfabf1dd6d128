package com.jalrofen.onnled.jcmes.data.api;

import io.reactivex.Observable;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.discover.MalAdvertData;
import com.jalrofen.onnled.jcmes.entity.discover.MalWechatInfo;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <p>发现接口</p>
 */
public interface ThirdPartyApi {

    /**
     * 获取企业广告
     *
     * @return result
     */
    @POST("user/app/AppThirdController/getEnterprise")
    Observable<MdlBaseHttpResp<MalAdvertData>> getEnterpriseAdvert();


    /***
     * 获取公司微信信息
     * @return result
     */
    @POST("user/app/AppThirdController/getWxMaterial")
    Observable<MdlBaseHttpResp<MalWechatInfo>> getWechatMaterial(@Body RequestBody requestBody);
}
