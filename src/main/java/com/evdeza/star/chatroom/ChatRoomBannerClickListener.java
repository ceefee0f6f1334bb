/*
 * Handles taps on the chat room's treasure-box banner. It looks up the tapped entry in the owning
 * ChatRoomFragment's bannerBoxList and opens either the gold star box screen or the illusion box
 * screen. It then asks the host to stop its animation state when that host is a BaseMvpActivity.
 */
package com.evdeza.star.chatroom;

import com.jude.rollviewpager.OnItemClickListener;
import com.evdeza.star.avroom.treasurebox.illusionbox.IllusionBoxActivity;
import com.evdeza.star.avroom.treasurebox.starbox.GoldStarBoxActivity;
import com.evdeza.star.base.BaseMvpActivity;

class ChatRoomBannerClickListener implements OnItemClickListener {
    final ChatRoomFragment owner;

    ChatRoomBannerClickListener(ChatRoomFragment this$0) {
        this.owner = this$0;
    }

    @Override
    public void onItemClick(int position) {
        // isGold is checked first, so an entry with both flags opens the gold star box; an entry
        // with neither flag does nothing.
        if (this.owner.bannerBoxList.get(position).isGold()) {
            GoldStarBoxActivity.start(this.owner.getActivity());
            if (this.owner.getActivity() instanceof BaseMvpActivity) {
                ((BaseMvpActivity) this.owner.getActivity()).setAnimmStopState();
            }
        } else if (this.owner.bannerBoxList.get(position).isV2Gold()) {
            IllusionBoxActivity.startIllusionBox(this.owner.getActivity());
            if (this.owner.getActivity() instanceof BaseMvpActivity) {
                ((BaseMvpActivity) this.owner.getActivity()).setAnimmStopState();
            }
        }
    }
}
