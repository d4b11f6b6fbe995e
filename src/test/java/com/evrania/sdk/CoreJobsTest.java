package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.stub.server.SdkServerStub;

import org.junit.Test;

public class CoreJobsTest extends SdkTestBase {

    private static long countRequests(String api) {
        return SdkServerStub.getRequests().stream().filter(r -> api.equals(r.params.get("api"))).count();
    }

    @Test
    public void guestLoginTwiceGivesTheSameAccountNoLongerNew() {
        Outcome<ResponseLoginData> first = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "5", first);
        first.await();
        Outcome<ResponseLoginData> second = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "5", second);
        second.await();
        assertEquals(first.result.getR2Uid(), second.result.getR2Uid());
        assertTrue(first.result.isNewUser());
        assertFalse(second.result.isNewUser());
    }
}
