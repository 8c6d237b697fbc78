/*
 * Checks GsonUtil on reply bodies. A body is a success only when response.code is 200,
 * getErrorCode returns that code, and json2bean maps the data block into a model. The second test
 * feeds empty, null and malformed bodies and requires a code that is neither 200, -2 nor any of
 * 400 to 403 and 500.
 */
package com.zentenex.taojin.net.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zentenex.taojin.model.ResLoginBean;

import org.junit.Test;

/**
 * NetBase decides success, auth failure and insufficient balance from GsonUtil's reading of the
 * reply envelope {"response":{"code","message","data"}}.
 */
public class GsonUtilTest {

    @Test
    public void readsTheEnvelopeCode() {
        String ok = "{\"response\":{\"code\":200,\"message\":\"ok\",\"data\":{\"token\":\"t1\",\"uid\":\"7\"}}}";
        assertTrue(GsonUtil.isSuccess(ok));
        assertEquals(200, GsonUtil.getErrorCode(ok));
        // The same body maps into ResLoginBean, with the token reached through
        // getResponse().getData().
        ResLoginBean bean = GsonUtil.json2bean(ok, ResLoginBean.class);
        assertEquals("t1", bean.getResponse().getData().getToken());

        String auth = "{\"response\":{\"code\":401,\"message\":\"请先登录\",\"data\":null}}";
        assertFalse(GsonUtil.isSuccess(auth));
        assertEquals(401, GsonUtil.getErrorCode(auth));

        String poor = "{\"response\":{\"code\":1001,\"message\":\"余额不足\",\"data\":null}}";
        assertFalse(GsonUtil.isSuccess(poor));
        assertEquals(1001, GsonUtil.getErrorCode(poor));
    }

    /**
     * NetBase calls getErrorCode on empty and broken bodies; the code must not be read as
     * success, as NetBase's -2 or as an auth failure (which would clear the session).
     */
    @Test
    public void emptyOrBrokenBodyIsAPlainError() {
        // Each body lacks the envelope in a different way: empty, null, not JSON, cut off, code
        // outside response, response without code, and a JSON array.
        String[] bodies = {"", null, "<html>502</html>", "{\"response\":", "{\"code\":200}",
                "{\"response\":{\"message\":\"x\"}}", "[1,2]"};
        for (String body : bodies) {
            assertFalse(body, GsonUtil.isSuccess(body));
            int code = GsonUtil.getErrorCode(body);
            assertNotEquals(body, 200, code);
            assertNotEquals(body, -2, code);
            // Each of these codes counts as an auth failure, so a broken body must avoid all of
            // them.
            for (int auth : new int[]{400, 401, 402, 403, 500}) {
                assertNotEquals(body, auth, code);
            }
        }
    }
}
