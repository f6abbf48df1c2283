package com.smart.app.jijia.xin.light.worldStory.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.network.HttpClient.HttpResponse;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 *  对一个具体网络请求的定义;
 *  请求URL由 {@link #getUrl()} 与 {@link #getQueryParams()} 共同组成，
 *  header 由 {@link #getHeaders()} 提供，POST请求体由 {@link #getBody()} 提供，
 *  其中 query、header、请求体都是可选的
 *
 * @param <T> 网络请求结果
 */
public abstract class ApiRequest<T> {

    protected ApiRequest() {
    }

    /**
     * 子类在这里设置URL
     *
     * @return
     */
    @NonNull
    protected abstract String getUrl();

    /**
     * 返回url的query里面的内容,如下是query参数：k1=v1&k2=v2
     *
     * @return 用于组装到url中的query参数，子类在这里关联具体参数
     */
    @Nullable
    protected abstract  List<NameValuePair> getQueryParams();

    /**
     * 返回http请求的header内容
     *
     * @return http请求的header内容，子类在这里关联具体参数
     */
    @Nullable
    protected List<NameValuePair> getHeaders() {
        return null;
    }



    @NonNull
    private String buildUrl(){
        // getUrl() must end with its own "?" or "&", because the encoded query is appended with no
        // separator.
        String url = getUrl();
        List<NameValuePair> params = this.getQueryParams();
        if(!CommonUtils.isEmpty(params)){
            String query =  encodeParams(params);
            url += query;
        }

        return url;
    }
    /**
     * Form-encodes the pairs as UTF-8, for example [k1=v1, k2=a b] becomes "k1=v1&k2=a+b". An
     * empty list gives "".
     */
    public static String encodeParams(List<NameValuePair> params){
        String query = "";
        if(!CommonUtils.isEmpty(params)){
            query = URLEncodedUtils.format(params, "utf-8");
        }
        return query;
    }

    /**
     * 利用HTTP GET方式获取数据，返回网络请求结果
     *
     * @return
     * @throws NetException 网络或协议异常
     */
    @Nullable
    public T get() throws NetException {
        HttpResponse response = HttpClient.getInstance().get(buildUrl(), getHeaders());
        // HttpClient throws for non-2xx statuses, so parseResponse is only reached with a
        // successful response.
        return parseResponse(response);
    }

    /**
     * HTTP POST方式获取服务端数据
     *
     * @return 网络请求结果
     * @throws NetException 网络或协议异常
     */
    @Nullable
    public T post() throws NetException {
        // Query parameters still go into the URL for POST. getBody() supplies the JSON body.
        HttpResponse response = HttpClient.getInstance().post(buildUrl(), getHeaders(), getBody());
        return parseResponse(response);
    }

    /**
     * 解析服务端返回数据
     *
     * @param response
     * @return 网络请求结果
     * @throws NetException 协议异常
     */
    @Nullable
    protected abstract T parseResponse(@NonNull HttpResponse response) throws NetException;

    /**
     * 返回http体内容
     *
     * @return http体内容
     */
    @Nullable
    protected String getBody() {
        return null;
    }
}
