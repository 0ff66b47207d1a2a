/*
 * Stand-in for the pay SDK's decoder of the pay (billing) server's encoded answer content
 * (ReturnMessage type 1). The server's own encoding can't be had; billing is a plain stand-in, so
 * here type-1 content is taken as Base64 of the UTF-8 JSON text.
 */
package com.pridelix.wspay.model.volley;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

class ContentDecoder {
    static String decode(String content) {
        return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
