package com.evdeza.star.avroom;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_core.room.model.AuctionModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Job 120 (partial: the online list that starts it is reached by no screen): the room owner auctions a member through
 * AuctionModel, as the online list's "发起竞拍" does; one auction runs at a time; finishing it ends it at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    @After
    public void leave() {
        RoomExtrasTestSupport.leaveAndLogOut();
    }

    @Test
    public void theOwnerAuctionsAMemberAndFinishesTheAuction() {
        StubServer server = AppTestSupport.useServer();
        long guest = Long.parseLong(RoomExtrasTestSupport.otherUser()[0]);
        long owner = RoomExtrasTestSupport.ownerWithRoom();
        AuctionInfo[] started = new AuctionInfo[1];
        AuctionModel.get().startAuction(owner, guest, 60, 30, 10, "暂无竞拍描述").subscribe(a -> started[0] = a);
        waitUntil("the auction", () -> started[0] != null);
        assertEquals(guest, started[0].getAuctUid());
        assertEquals(guest, server.auctionedUid(owner));

        String[] refused = new String[1];
        AuctionModel.get().startAuction(owner, owner, 30, 30, 10, "").subscribe(a -> { }, e -> refused[0] = e.getMessage());
        waitUntil("the refusal", () -> refused[0] != null);
        assertEquals("竞拍正在进行", refused[0]);

        AuctionInfo[] finished = new AuctionInfo[1];
        AuctionModel.get().finishAuction(owner, started[0].getAuctId()).subscribe(a -> finished[0] = a);
        waitUntil("the finish", () -> finished[0] != null);
        assertEquals(0, server.auctionedUid(owner));
    }
}
