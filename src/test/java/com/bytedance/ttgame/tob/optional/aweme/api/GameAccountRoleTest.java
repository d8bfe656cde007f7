/*
 * Checks that processExtra returns a copy of extra with avatar_url added only when the avatar is
 * non-blank. The caller's extra is left unchanged, and a role with no extra gives an empty object.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAccountRoleTest {
    @Test
    public void processExtraAddsANonBlankAvatarToACopyOfExtra() throws Exception {
        JSONObject extra = new JSONObject().put("vip", 3);
        JSONObject withAvatar = new GameAccountRole("r", "n", "1", "s", "sn", "http://a/b.png", extra).processExtra();
        // org.json writes "/" as "\/", so the URL appears escaped in the string.
        assertEquals("{\"vip\":3,\"avatar_url\":\"http:\\/\\/a\\/b.png\"}", withAvatar.toString());
        assertFalse(extra.has("avatar_url"));
        assertEquals("{\"vip\":3}", new GameAccountRole("r", "n", "1", "s", "sn", extra).processExtra().toString());
        // The no-argument constructor has no extra, yet processExtra still gives an empty object.
        assertEquals("{}", new GameAccountRole().processExtra().toString());
    }
}
