/*
 * Maps this module's layout resource ids and root-view tags to their generated data-binding
 * classes, and answers the reverse and name lookups the data-binding runtime asks of a mapper.
 * getDataBinder translates a resource id through INTERNAL_LAYOUT_ID_LOOKUP into a dense local
 * index from 1 to 23. It then checks the root view's tag against the one tag string expected for
 * that layout before building the binding. getLayoutId goes the other way, from a tag string to a
 * resource id via InnerLayoutIdLookup, and convertBrIdToString turns a BR index into a variable
 * name via InnerBrLookup. All tables are static, filled once when their class is initialised, and
 * only read afterwards.
 */
package com.evladex.star;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.evladex.star.databinding.ActivityBoxHelpBindingImpl;
import com.evladex.star.databinding.ActivityBoxPrizeBindingImpl;
import com.evladex.star.databinding.ActivityBoxPrizeRecordBindingImpl;
import com.evladex.star.databinding.ActivityDecorationStoreBinding;
import com.evladex.star.databinding.ActivityDiamondBoxBinding;
import com.evladex.star.databinding.FragmentMeBinding;
import com.evladex.star.databinding.FragmentRecyclerViewBindNoBgBinding;
import com.evladex.star.databinding.FragmentRexylerviewBindBinding;
import com.evladex.star.databinding.ItemCarShopBinding;
import com.evladex.star.databinding.HeadWearPriceBinding;
import com.evladex.star.databinding.HeadWearCarBinding;
import com.evladex.star.databinding.MonsterHuntingBinding;
import com.evladex.star.databinding.PrizeAvatarBinding;
import com.evladex.star.databinding.PrizeRecordBinding;
import com.evladex.star.databinding.WalletFragmentGoldBinding;
import com.evladex.star.databinding.ModifyPasswordBinding;
import com.evladex.star.databinding.RoomSettingBinding;
import com.evladex.star.databinding.TabPagerBinding;
import com.evladex.star.databinding.TreasureBoxBinding;
import com.evladex.star.databinding.PhoneRegisterBinding;
import com.evladex.star.databinding.DialogBuyKeyBinding;
import com.evladex.star.databinding.DialogKeyDeficiencyBinding;
import com.evladex.star.databinding.DialogMonsterBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 rather than 0 because SparseIntArray.get returns 0 for a missing key,
   * so 0 has to stay free to mean "not a layout of this module"; each index from 1 to 23 has
   * exactly one case in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYBOXHELP = 1;

  private static final int LAYOUT_ACTIVITYBOXPRIZE = 2;

  private static final int LAYOUT_ACTIVITYBOXPRIZERECORD = 3;

  private static final int LAYOUT_ACTIVITYDECORATIONSTORE = 4;

  private static final int LAYOUT_ACTIVITYDIAMONDBOX = 5;

  private static final int LAYOUT_ACTIVITYMODIFYPWD = 6;

  private static final int LAYOUT_ACTIVITYROOMSETTING = 7;

  private static final int LAYOUT_ACTIVITYSELECTFRIEND = 8;

  private static final int LAYOUT_ACTIVITYTREASUREBOX = 9;

  private static final int LAYOUT_ACTIVITYVERIFYPHONE = 10;

  private static final int LAYOUT_DIALOGBUYKEY = 11;

  private static final int LAYOUT_DIALOGKEYDEFICIENCY = 12;

  private static final int LAYOUT_DIALOGMONSTER = 13;

  private static final int LAYOUT_FRAGMENTME = 14;

  private static final int LAYOUT_FRAGMENTRECYCLERVIEWBINDNOBG = 15;

  private static final int LAYOUT_FRAGMENTREXYLERVIEWBIND = 16;

  private static final int LAYOUT_ITEMCARSHOP = 17;

  private static final int LAYOUT_ITEMHEADWEAR = 18;

  private static final int LAYOUT_ITEMMYHEADWEAR = 19;

  private static final int LAYOUT_LISTITEMHOMEMONSTER = 20;

  private static final int LAYOUT_LISTITEMPRICE = 21;

  private static final int LAYOUT_LISTITEMPRICERECORD = 22;

  private static final int LAYOUT_WALLETFRAGMENTGOLD = 23;

  /**
   * Keyed by R.layout id with the local index as value; the capacity of 23 matches the number of
   * layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // Adding a layout takes four matching edits: a constant above, a put here, a case in
    // getDataBinder that checks its tag, and the same tag string in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_box_help, LAYOUT_ACTIVITYBOXHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_box_prize, LAYOUT_ACTIVITYBOXPRIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_box_prize_record, LAYOUT_ACTIVITYBOXPRIZERECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_decoration_store, LAYOUT_ACTIVITYDECORATIONSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_diamond_box, LAYOUT_ACTIVITYDIAMONDBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_pwd, LAYOUT_ACTIVITYMODIFYPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_room_setting, LAYOUT_ACTIVITYROOMSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_friend, LAYOUT_ACTIVITYSELECTFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_treasure_box, LAYOUT_ACTIVITYTREASUREBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verify_phone, LAYOUT_ACTIVITYVERIFYPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_buy_key, LAYOUT_DIALOGBUYKEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_key_deficiency, LAYOUT_DIALOGKEYDEFICIENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_monster, LAYOUT_DIALOGMONSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_me, LAYOUT_FRAGMENTME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_view_bind_no_bg, LAYOUT_FRAGMENTRECYCLERVIEWBINDNOBG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rexylerview_bind, LAYOUT_FRAGMENTREXYLERVIEWBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_car_shop, LAYOUT_ITEMCARSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_head_wear, LAYOUT_ITEMHEADWEAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_head_wear, LAYOUT_ITEMMYHEADWEAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_home_monster, LAYOUT_LISTITEMHOMEMONSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_price, LAYOUT_LISTITEMPRICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_price_record, LAYOUT_LISTITEMPRICERECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallet_fragment_gold, LAYOUT_WALLETFRAGMENTGOLD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that was never registered reads back as 0, which skips the whole block and ends in the
    // null return at the bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the string written on the layout's root, such as "layout/fragment_me_0"; a root
      // with no tag fails here, before any layout-specific check.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string and throws IllegalArgumentException for any
      // other, so a view inflated from a different layout is rejected rather than bound to the
      // wrong class; for example, activity_box_help's id with the tag "layout/fragment_me_0"
      // throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOXHELP: {
          if ("layout/activity_box_help_0".equals(tag)) {
            return new ActivityBoxHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_box_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOXPRIZE: {
          if ("layout/activity_box_prize_0".equals(tag)) {
            return new ActivityBoxPrizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_box_prize is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOXPRIZERECORD: {
          if ("layout/activity_box_prize_record_0".equals(tag)) {
            return new ActivityBoxPrizeRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_box_prize_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDECORATIONSTORE: {
          if ("layout/activity_decoration_store_0".equals(tag)) {
            return new ActivityDecorationStoreBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_decoration_store is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDIAMONDBOX: {
          if ("layout/activity_diamond_box_0".equals(tag)) {
            return new ActivityDiamondBoxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_diamond_box is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODIFYPWD: {
          if ("layout/activity_modify_pwd_0".equals(tag)) {
            return new ModifyPasswordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROOMSETTING: {
          if ("layout/activity_room_setting_0".equals(tag)) {
            return new RoomSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_room_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTFRIEND: {
          if ("layout/activity_select_friend_0".equals(tag)) {
            // The binding class built for a layout is fixed per case and doesn't always follow the
            // layout's name; activity_select_friend builds TabPagerBinding, so renaming either
            // side means updating this case.
            return new TabPagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTREASUREBOX: {
          if ("layout/activity_treasure_box_0".equals(tag)) {
            return new TreasureBoxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_treasure_box is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFYPHONE: {
          if ("layout/activity_verify_phone_0".equals(tag)) {
            return new PhoneRegisterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verify_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBUYKEY: {
          if ("layout/dialog_buy_key_0".equals(tag)) {
            return new DialogBuyKeyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_buy_key is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGKEYDEFICIENCY: {
          if ("layout/dialog_key_deficiency_0".equals(tag)) {
            return new DialogKeyDeficiencyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_key_deficiency is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMONSTER: {
          if ("layout/dialog_monster_0".equals(tag)) {
            return new DialogMonsterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_monster is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTME: {
          if ("layout/fragment_me_0".equals(tag)) {
            return new FragmentMeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_me is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLERVIEWBINDNOBG: {
          if ("layout/fragment_recycler_view_bind_no_bg_0".equals(tag)) {
            return new FragmentRecyclerViewBindNoBgBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_view_bind_no_bg is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREXYLERVIEWBIND: {
          if ("layout/fragment_rexylerview_bind_0".equals(tag)) {
            return new FragmentRexylerviewBindBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rexylerview_bind is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCARSHOP: {
          if ("layout/item_car_shop_0".equals(tag)) {
            return new ItemCarShopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_car_shop is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADWEAR: {
          if ("layout/item_head_wear_0".equals(tag)) {
            return new HeadWearPriceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_head_wear is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYHEADWEAR: {
          if ("layout/item_my_head_wear_0".equals(tag)) {
            return new HeadWearCarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_head_wear is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMHOMEMONSTER: {
          if ("layout/list_item_home_monster_0".equals(tag)) {
            return new MonsterHuntingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_home_monster is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPRICE: {
          if ("layout/list_item_price_0".equals(tag)) {
            return new PrizeAvatarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_price is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPRICERECORD: {
          if ("layout/list_item_price_record_0".equals(tag)) {
            return new PrizeRecordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_price_record is invalid. Received: " + tag);
        }
        case  LAYOUT_WALLETFRAGMENTGOLD: {
          if ("layout/wallet_fragment_gold_0".equals(tag)) {
            return new WalletFragmentGoldBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for wallet_fragment_gold is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, because every index from 1 to 23 has a case that
    // either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is only read when at
    // least one view exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected, and a missing tag throws just as in the
      // single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0, the same value as an unknown tag, so callers can't tell the two apart.
    if (tag == null) {
      return 0;
    }
    // The map holds boxed Integers, and the null check avoids unboxing a missing entry; an unknown
    // tag such as "layout/other_0" returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get gives null for any id not stored below, e.g. 11 or -1, so callers must
    // handle a null name.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 fits the single dependency; a fresh base-adapters mapper is created on
    // every call rather than cached.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, its table is built only the first time convertBrIdToString touches
   * it, not when the outer class loads; index 0 is "_all" and 1 to 10 are the variable names.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "userInfo");
      sKeys.put(2, "headWearInfo");
      sKeys.put(3, "monsterInfo");
      sKeys.put(4, "viewmodel");
      sKeys.put(5, "walletInfo");
      sKeys.put(6, "prizeRecord");
      sKeys.put(7, "carInfo");
      sKeys.put(8, "position");
      sKeys.put(9, "click");
      sKeys.put(10, "isSelf");
    }
  }

  /**
   * Keys must match, character for character, the tag literals checked in getDataBinder, so that a
   * tag resolved here to a resource id passes that method's check for the same layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      sKeys.put("layout/activity_box_help_0", R.layout.activity_box_help);
      sKeys.put("layout/activity_box_prize_0", R.layout.activity_box_prize);
      sKeys.put("layout/activity_box_prize_record_0", R.layout.activity_box_prize_record);
      sKeys.put("layout/activity_decoration_store_0", R.layout.activity_decoration_store);
      sKeys.put("layout/activity_diamond_box_0", R.layout.activity_diamond_box);
      sKeys.put("layout/activity_modify_pwd_0", R.layout.activity_modify_pwd);
      sKeys.put("layout/activity_room_setting_0", R.layout.activity_room_setting);
      sKeys.put("layout/activity_select_friend_0", R.layout.activity_select_friend);
      sKeys.put("layout/activity_treasure_box_0", R.layout.activity_treasure_box);
      sKeys.put("layout/activity_verify_phone_0", R.layout.activity_verify_phone);
      sKeys.put("layout/dialog_buy_key_0", R.layout.dialog_buy_key);
      sKeys.put("layout/dialog_key_deficiency_0", R.layout.dialog_key_deficiency);
      sKeys.put("layout/dialog_monster_0", R.layout.dialog_monster);
      sKeys.put("layout/fragment_me_0", R.layout.fragment_me);
      sKeys.put("layout/fragment_recycler_view_bind_no_bg_0", R.layout.fragment_recycler_view_bind_no_bg);
      sKeys.put("layout/fragment_rexylerview_bind_0", R.layout.fragment_rexylerview_bind);
      sKeys.put("layout/item_car_shop_0", R.layout.item_car_shop);
      sKeys.put("layout/item_head_wear_0", R.layout.item_head_wear);
      sKeys.put("layout/item_my_head_wear_0", R.layout.item_my_head_wear);
      sKeys.put("layout/list_item_home_monster_0", R.layout.list_item_home_monster);
      sKeys.put("layout/list_item_price_0", R.layout.list_item_price);
      sKeys.put("layout/list_item_price_record_0", R.layout.list_item_price_record);
      sKeys.put("layout/wallet_fragment_gold_0", R.layout.wallet_fragment_gold);
    }
  }
}
