package sdk.webview.fmc.com.fmcsdk.base;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

import sdk.webview.fmc.com.fmcsdk.bean.AgreementBean;
import sdk.webview.fmc.com.fmcsdk.bean.JpushAliasBean;

public interface CommonApi {

    /**
     * 获取极光推送别名
     * @param url
     * @return
     */
    @GET
    Observable<JpushAliasBean> getJpushalias(@Url String url);

    /**
     * 获取协议
     * @param url
     * @return
     */
    @GET
    Observable<AgreementBean> getAgreement(@Url String url);

    /**
     * 提交意见反馈
     * @param url
     * @param accessToken
     * @param content
     * @return
     */
    @POST
    Observable<BaseData> submitFeedBack(@Url String url ,@Header("accessToken") String accessToken, @Query("content") String content);
}
