/*
 * Maps a Decoration plus a source type to one of the five view types DecorationAdapter inflates.
 * Type 0 is split by show-only and price; type 1 is split by the ornament record's end time
 * against systemTime.
 */
package com.evdeza.star.market.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.Ornament;

public class DecorationItem implements MultiItemEntity {

    public Decoration decoration;
    public int type;

    public DecorationItem(Decoration decoration, int type) {
        this.decoration = decoration;
        this.type = type;
    }

    // 0: default, 1: show only, 2: promotion, 3: unexpired, 4: expired
    @Override
    public int getItemType() {
        // With no decoration the item falls back to view type 0.
        if (this.decoration == null) {
            return 0;
        }
        switch (type) {
            case 0:
                if (decoration.isShowOnly) {
                    return 1;
                } else if (decoration.goldNum != decoration.platformValue) {
                    return 2;
                } else {
                    return 0;
                }
            case 1:
                Ornament record = decoration.ornamentsRecord;
                // && binds tighter than ||, so this reads as (a record exists and endAt is after
                // systemTime) or the decoration is permanent. A permanent decoration wins even
                // with no record.
                if (record != null && record.endAt > decoration.systemTime || decoration.isPermanent()) {
                    return 3;
                } else if (record != null) {
                    return 4;
                }
                // A type 1 item with no record that is not permanent falls back to 0.
                return 0;
            default:
                return 0;

        }
    }

}
