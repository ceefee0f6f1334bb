/*
 * Calls FamilyModel directly against the stub server. An owner creates a family, then a second
 * signed-up user applies to join, pages the member list to find their own uid, and applies again
 * expecting no success. Each call's result is captured into an AtomicReference and polled with
 * waitUntil rather than read at once.
 */
package com.evdeza.xchat_core.family;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyMemberInfo;
import com.evdeza.xchat_core.family.bean.response.memberList.RespFamilymember;
import com.evdeza.xchat_core.family.model.FamilyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 119 (caller API, no screen in the app): joining a family through FamilyModel and finding oneself in its
 * member list; a second application is refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyModelTest {

    @Test
    public void aUserJoinsAFamilyAndIsListedAsAMember() {
        StubServer server = AppTestSupport.useServer();
        long owner = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        String familyId = server.createFamily(owner, "星辰家族");
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        FamilyModel model = FamilyModel.Instance();

        AtomicReference<ServiceResult<Void>> joined = new AtomicReference<>();
        // Errors are swallowed here, so a failed call leaves joined null and the test fails by the
        // wait timing out rather than by an assertion.
        model.applyJoinFamily(familyId, String.valueOf(uid), "你好").subscribe(joined::set, e -> { });
        waitUntil("the application", () -> joined.get() != null);
        // The failure message carries the server's code and message, so a refused application
        // shows why.
        assertTrue(joined.get().getCode() + " " + joined.get().getMessage(), joined.get().isSuccess());

        AtomicReference<ServiceResult<RespFamilymember>> members = new AtomicReference<>();
        // Page 1 with 20 per page: the new member must be among the first 20 listed.
        model.loadFamilyMemberList(String.valueOf(uid), familyId, "1", "20").subscribe(members::set, e -> { });
        waitUntil("the members", () -> members.get() != null);
        FamilyMemberInfo me = null;
        for (FamilyMemberInfo member : members.get().getData().getMembers()) {
            // Uids are compared as strings, so the check works whatever numeric type getUid
            // returns.
            if (String.valueOf(uid).equals(String.valueOf(member.getUid()))) {
                me = member;
            }
        }
        assertNotNull(me);

        AtomicReference<Object> again = new AtomicReference<>();
        // Both outcomes go into one reference. A refusal may arrive either as an unsuccessful
        // ServiceResult or as an error, and either passes the assertion below.
        model.applyJoinFamily(familyId, String.valueOf(uid), "再来").subscribe(again::set, again::set);
        waitUntil("the second application", () -> again.get() != null);
        assertTrue(!(again.get() instanceof ServiceResult) || !((ServiceResult<?>) again.get()).isSuccess());
    }
}
