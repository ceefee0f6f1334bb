/*
 * Handles taps on the PK room's treasure-box banner. It reads the tapped entry from
 * PkRoomFragment.bannerBoxes, opens the gold star box or the illusion box screen from the entry's
 * flags, and stops the host's animation state when the host is a BaseMvpActivity.
 */
package com.evdeza.star.chatroom;

import com.jude.rollviewpager.OnItemClickListener;
import com.evdeza.star.avroom.treasurebox.illusionbox.IllusionBoxActivity;
import com.evdeza.star.avroom.treasurebox.starbox.GoldStarBoxActivity;
import com.evdeza.star.base.BaseMvpActivity;

class GameBannerClickListener implements OnItemClickListener {
    final PkRoomFragment owner;

    GameBannerClickListener(PkRoomFragment this$0) {
        this.owner = this$0;
    }

    @Override
    public void onItemClick(int position) {
        // Gold is checked before V2 gold, so an entry with both opens the gold star box; entries
        // with neither are ignored.
        if (owner.bannerBoxes.get(position).isGold()) {
            GoldStarBoxActivity.start(owner.getActivity());
            if (owner.getActivity() instanceof BaseMvpActivity) {
                ((BaseMvpActivity) owner.getActivity()).setAnimmStopState();
            }
        } else if (owner.bannerBoxes.get(position).isV2Gold()) {
            IllusionBoxActivity.startIllusionBox(owner.getActivity());
            if (owner.getActivity() instanceof BaseMvpActivity) {
                ((BaseMvpActivity) owner.getActivity()).setAnimmStopState();
            }
        }
    }
}
