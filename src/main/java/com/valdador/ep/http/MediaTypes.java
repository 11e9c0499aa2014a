/*
 * Holds the content types HttpClient uses for JSON bodies and uploaded files.
 */
package com.valdador.ep.http;

import okhttp3.MediaType;

public class MediaTypes {
    static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    static final MediaType imageMediaType = MediaType.parse("image/*");
}
