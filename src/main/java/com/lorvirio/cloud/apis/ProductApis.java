/*
 * Posts one product-creation request to the product endpoint as a one-element JSON array and
 * returns an observable of the decoded result list.
 */
package com.lorvirio.cloud.apis;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.request.CreateProductRequest;
import com.lorvirio.cloud.apis.response.ProductResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public final class ProductApis {

    /**
     * Built once when the class loads, from the host held in SmartGOApplication at that moment.
     */
    private static String BASE_URL = "https://" + SmartGOApplication.apiV3Host + "/product";

    public static Observable<ApiResult<List<ProductResponse>>> createProduct(CreateProductRequest request) {
        List<CreateProductRequest> requests = new ArrayList<>();
        requests.add(request);
        // The product ID fills the {} placeholder, so an ID of 42 targets .../product/create/42.
        return BasicApis.post(StrUtil.format(BASE_URL + "/create/{}", request.getProductId()), JSON.toJSONString(requests), new TypeReference<ApiResult<List<ProductResponse>>>() {
        });
    }
}
