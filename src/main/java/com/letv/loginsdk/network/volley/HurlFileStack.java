package com.letv.loginsdk.network.volley;

/**
 * A HurlStack whose answer is the status line's reason phrase: BasicNetwork returns that as the
 * body for this stack instead of reading the entity.
 */
public class HurlFileStack extends HurlStack {
}
