package com.norlelor.video.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.lib.framework.FrameworkJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A server API call through ServerApiClient and its Fetcher to a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiClientTest {

    @Test
    public void requestReachesTheServerAndParsesTheResponse() throws Exception {
        try (FrameworkJobsTest.LocalHttpServer server = new FrameworkJobsTest.LocalHttpServer()) {
            final String base = "http://" + server.hostAndPort();
            UrlBuilder urlBuilder = new UrlBuilder() {
                @Override
                public String buildUrl(String... parameters) {
                    return base + "/api/album?id=" + parameters[0];
                }

                @Override
                public List<String> getDefaultParams() {
                    return Collections.emptyList();
                }
            };
            final AtomicReference<Object> result = new AtomicReference<Object>();
            new ServerApiClient<ApiResponse>(urlBuilder, ApiResponse.class).requestNow(new IApiCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse data) {
                    result.set(data);
                }

                @Override
                public void onException(ApiException exception) {
                    result.set(exception);
                }
            }, "7");
            assertEquals("GET /api/album?id=7 HTTP/1.1", server.requests.poll(60, TimeUnit.SECONDS));
            assertTrue(String.valueOf(result.get()), result.get() instanceof ApiResponse);
            assertEquals("/api/album?id=7", ((ApiResponse) result.get()).getMsg());
            // the server answers with the success code A00000: successful, and so not failed
            assertEquals("A00000", ((ApiResponse) result.get()).getCode());
            assertTrue(((ApiResponse) result.get()).isSuccessfull());
            assertFalse(((ApiResponse) result.get()).isFailed());
        }
    }

    @Test
    public void aThrowingSuccessCallbackIsNotAlsoReportedAsAFailure() throws Exception {
        try (FrameworkJobsTest.LocalHttpServer server = new FrameworkJobsTest.LocalHttpServer()) {
            final String base = "http://" + server.hostAndPort();
            UrlBuilder urlBuilder = new UrlBuilder() {
                @Override
                public String buildUrl(String... parameters) {
                    return base + "/api/album?id=" + parameters[0];
                }

                @Override
                public List<String> getDefaultParams() {
                    return Collections.emptyList();
                }
            };
            final List<Object> results = new ArrayList<Object>();
            try {
                new ServerApiClient<ApiResponse>(urlBuilder, ApiResponse.class).requestNow(new IApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse data) {
                        results.add(data);
                        throw new IllegalStateException("the caller's own failure");
                    }

                    @Override
                    public void onException(ApiException exception) {
                        results.add(exception);
                    }
                }, "8");
            } catch (IllegalStateException expected) {
                // the caller's own exception reaches the caller
            }
            assertEquals(1, results.size());
            assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof ApiResponse);
        }
    }
}
