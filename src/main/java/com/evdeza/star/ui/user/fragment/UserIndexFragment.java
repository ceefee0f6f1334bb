/*
 * Shows a user profile page, in one of two modes chosen by whether the signed-in uid equals the
 * target uid: the user's own page with edit and settings controls, or another user's page with
 * follow, chat and room controls. onFindViews binds the views, onSetListener attaches handlers,
 * and initiate builds four child pages in a pager and sends requests to the core services. Those
 * requests do not return data directly; the answers arrive later in the methods marked
 * CoreClientEvent, which fill the header, the follow buttons and the room links. As the page
 * scrolls, the tab indicator moves between the content area and a pinned top bar, and
 * hasAddIndicator records which one holds it.
 */
package com.evdeza.star.ui.user.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.bindadapter.FragmentListAdapter;
import com.evdeza.star.common.widget.dialog.CommonDialog;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.home.adapter.HomeTabNavigatorAdapter;
import com.evdeza.star.roomaction.RoomMenuFactory;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.relation.AttentionListActivity;
import com.evdeza.star.ui.relation.FansListActivity;
import com.evdeza.star.ui.setting.SettingActivity;
import com.evdeza.star.ui.setting.model.MembersModel;
import com.evdeza.star.ui.user.UserInfoModifyActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.wallet.WalletActivity;
import com.evdeza.star.ui.widget.CalculationHeightViewPager;
import com.evdeza.star.ui.widget.ObservableScrollView;
import com.evdeza.star.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.star.ui.widget.magicindicator.ViewPagerHelper;
import com.evdeza.star.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.im.friend.IMFriendModel;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the tab listener, click listener, scroll listener and page-change
 * listener, so every handler below can read the same uid fields and views.
 */
public class UserIndexFragment extends BaseFragment implements HomeTabNavigatorAdapter.OnTabSelectListener, View.OnClickListener,
        ObservableScrollView.ScrollViewListener, ViewPager.OnPageChangeListener {

    private TextView addAttention, alreadyAttention, hisRoomView, modifyUserInfo, tvFansNum, tvAttentionsNum, tvLikeNumber, findHimView, nickView, ageView, topNickView, tvUserInfo, tvUserDesc;
    private MagicIndicator indicator;
    /**
     * Signed-in uid, read in initiate and onResume; when it equals mTargetUid the page is in
     * own-profile mode.
     */
    private long mCurrentUid;
    private long mTargetUid;
    private HomeTabNavigatorAdapter mMsgIndicatorAdapter;
    /**
     * Entry mode: 1 shows both back buttons, and 0 makes onResume point the page at the signed-in
     * user.
     */
    private int mEnterFrom;
    private RelativeLayout contactLayout, contentLayout, sexAgeLayout;
    private ImageView backView, settingView, moreView, sexView, topBackView, topMoreView, topSettingView, prettyNumberView;
    private ImageView avatarView;
    private ObservableScrollView mScrollView;
    private LinearLayout findHimLayout, topLayout;
    private FrameLayout myProperties;
    private CalculationHeightViewPager viewPager;
    /**
     * True while the indicator sits in topLayout rather than contentLayout; onScrollChanged uses
     * it so each move happens only once per crossing.
     */
    private boolean hasAddIndicator = false;
    /**
     * Both heights are in pixels and are set in initiate; their difference is the scroll offset at
     * which the indicator is pinned.
     */
    private int topToolBarHeight, topUserInfoHeight;
    private HeadwearView headwearView;
    private UserDynamicFragment dynamicFragment;
    private UserGiftFragment giftFragment;
    private UserAlbumFragment userAlbumFragment;
    /**
     * Last profile received for mTargetUid; stays null until onRequestUserInfo accepts a matching
     * reply, and setUserData does nothing while it is null.
     */
    private UserInfo mUserInfo;
    private ImageView charmLevel;
    private ImageView expireLevel;

    public UserIndexFragment() {
    }

    /**
     * Stores the target uid and entry mode in fields before the fragment is shown, because
     * initiate and onResume read them to choose the mode and the requests.
     */
    public static UserIndexFragment getInstance(long uid, int enterFrom) {
        UserIndexFragment userIndexFragment = new UserIndexFragment();
        userIndexFragment.setTargetUid(uid);
        userIndexFragment.setEnterFrom(enterFrom);
        return userIndexFragment;
    }

    /**
     * Builds four fixed tabs with ids 1 to 4, in the same order as the four pages added in
     * initiate, so a tab position equals a pager position.
     */
    private void initMagicIndicator() {
        List<TabInfo> mLTabs = new ArrayList<>();
        mLTabs.add(new TabInfo(1, "\u52a8\u6001"));
        mLTabs.add(new TabInfo(2, "\u5b9d\u5e93"));
        mLTabs.add(new TabInfo(3, "\u76f8\u518c"));
        mLTabs.add(new TabInfo(4, "\u88c5\u626e"));
        mMsgIndicatorAdapter = new HomeTabNavigatorAdapter(mContext, mLTabs,0);
        mMsgIndicatorAdapter.setOnTabSelectListener(this);
        CommonNavigator mUserCommonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the four titles across the full indicator width instead of letting
        // them scroll.
        mUserCommonNavigator.setAdjustMode(true);
        mUserCommonNavigator.setAdapter(mMsgIndicatorAdapter);
        indicator.setNavigator(mUserCommonNavigator);
        LinearLayout mTitleContainer = mUserCommonNavigator.getTitleContainer(); // must after setNavigator
        // Draws dividers only between titles, not before the first or after the last.
        mTitleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    private void setEnterFrom(int enterFrom) {
        mEnterFrom = enterFrom;
    }

    /**
     * Keeps exactly one of the two follow buttons visible; the Boolean is unboxed, so a null value
     * would throw here.
     */
    private void setLikedText(Boolean isPraised) {
        addAttention.setVisibility(isPraised ? View.GONE : View.VISIBLE);
        alreadyAttention.setVisibility(isPraised ? View.VISIBLE : View.GONE);
    }

    private void setTargetUid(long targetUid) {
        mTargetUid = targetUid;
    }

    /**
     * Renders mUserInfo into the header; only onRequestUserInfo calls it, after that method has
     * checked the uid.
     */
    private void setUserData() {
        if (null != mUserInfo) {
            // The experience icon loads whenever level data exists, but the charm icon loads only
            // when its URL is non-empty.
            if (mUserInfo.getUserLevelVo() != null) {
                ImageLoadUtils.loadImage(mContext, mUserInfo.getUserLevelVo().experUrl, expireLevel);

                String charmUrl = mUserInfo.getUserLevelVo().charmUrl;
                if (!TextUtils.isEmpty(charmUrl))
                    ImageLoadUtils.loadImage(mContext, charmUrl, charmLevel);
            }

            ImageLoadUtils.loadImage(mContext, mUserInfo.getAvatar(), avatarView);
            // Joins optional parts with a middle dot: emotion and constellation each appear only
            // when non-empty, and a trailing dot is added when the user has a pretty number; e.g.
            // empty emotion, constellation "C", number 123 and a pretty number give "C·ID:123·".
            tvUserInfo.setText((TextUtils.isEmpty(mUserInfo.getEmotion()) ? "" : mUserInfo.getEmotion() + "\u00b7") + (TextUtils.isEmpty(mUserInfo.getConstellation()) ? "" : mUserInfo.getConstellation() + "\u00b7") + "ID:" + mUserInfo.getPapaNo() + (!mUserInfo.isHasPrettyPapaNo() ? "" : "\u00b7"));
            // An empty description is replaced by one of two fixed texts, chosen by whether the
            // page shows the user's own profile.
            tvUserDesc.setText(TextUtils.isEmpty(mUserInfo.getUserDesc()) ? (mCurrentUid == mTargetUid ? "\u60a8\u8fd8\u6ca1\u6709\u53d1\u5e03\u7b7e\u540d\u54e6~" : "Ta\u5f88\u61d2\uff0c\u4ec0\u4e48\u90fd\u6ca1\u7559\u4e0b~") : mUserInfo.getUserDesc());
            // Prefixing "" turns the number into a String, so setText takes text; passing a bare
            // int would select the resource-id overload.
            tvFansNum.setText("" + mUserInfo.getFansNum());
            tvAttentionsNum.setText("" + mUserInfo.getFollowNum());
            // Gender 1 selects the first icon and, below, the first background; every other value
            // selects the second.
            sexView.setImageResource(mUserInfo.getGender() == 1 ? R.drawable.icon_man_white : R.drawable.icon_women_white);
            nickView.setText(mUserInfo.getNick());
            topNickView.setText(mUserInfo.getNick());
            ageView.setText("" + mUserInfo.getYears());
            sexAgeLayout.setBackgroundResource(mUserInfo.getGender() == 1 ? R.drawable.bg_radius_5687ff_8 : R.drawable.bg_radius_ff5677_8);
            prettyNumberView.setVisibility(mUserInfo.isHasPrettyPapaNo() ? View.VISIBLE : View.GONE);
            headwearView.loadUrl(mUserInfo.ornamentsUrl);
            // The headwear view is hidden when the URL is empty, so loadUrl above may still run
            // with an empty value.
            headwearView.setVisibility(TextUtils.isEmpty(mUserInfo.ornamentsUrl) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void initiate() {
        // The uid is read here rather than in getInstance, so the mode is fixed when the views are
        // set up.
        mCurrentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        List<Fragment> fragments = new ArrayList<>();
        // Type 0 marks the own profile and 1 another user's; all four pages receive the same type,
        // uid and pager.
        int fragmentType = mCurrentUid == mTargetUid ? 0 : 1;
        dynamicFragment = UserDynamicFragment.getInstance(fragmentType, mTargetUid, viewPager);
        giftFragment = UserGiftFragment.Companion.newInstance(fragmentType, mTargetUid, viewPager);
        userAlbumFragment = UserAlbumFragment.getInstance(fragmentType, mTargetUid, viewPager);
        fragments.add(dynamicFragment);
        fragments.add(giftFragment);
        fragments.add(userAlbumFragment);
        fragments.add(UserDecorationFragment.getInstance(fragmentType ,mTargetUid, viewPager));
        initMagicIndicator();
        // The child fragment manager nests the pages inside this fragment, so they follow its
        // lifecycle instead of the activity's.
        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        // Binding makes swipes update the indicator; taps on the indicator reach the pager through
        // onItemSelect.
        ViewPagerHelper.bind(indicator, viewPager);
        // One typeface loaded from assets is shared by the three counters.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN-Medium.otf");
        tvFansNum.setTypeface(typeFace);
        tvAttentionsNum.setTypeface(typeFace);
        tvLikeNumber.setTypeface(typeFace);
        // The profile arrives asynchronously through onRequestUserInfo, not as a return value.
        CoreManager2.getCore(IUserCore.class).requestUserInfo(mTargetUid);
        CoreManager2.getCore(IUserCore.class).getThumbsUpCount(mTargetUid).subscribe(thumbs -> tvLikeNumber.setText(thumbs.thumbs));
        // Example: the own page uses 316dp minus 64dp, so the indicator pins after 252dp of
        // scroll; another user's page pins after 248dp minus 64dp, which is 184dp.
        topToolBarHeight = DensityUtils.dpToPx(64);
        if (mCurrentUid == mTargetUid) {
            modifyUserInfo.setVisibility(View.VISIBLE);
            myProperties.setVisibility(View.VISIBLE);
            settingView.setVisibility(View.VISIBLE);
            topSettingView.setVisibility(View.VISIBLE);
            topUserInfoHeight = DensityUtils.dpToPx(316);
        } else {
            contactLayout.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            topMoreView.setVisibility(View.VISIBLE);
            findHimLayout.setVisibility(View.VISIBLE);
            topUserInfoHeight = DensityUtils.dpToPx(248);
            // Both answers come back through events: the follow state through onIsLiked or
            // onIsLikedFail, and the room through onGetRoomInfo with the tag 101 passed here.
            CoreManager2.getCore(IPraiseCore.class).isPraised(mCurrentUid, mTargetUid);
            CoreManager2.getCore(IRoomCore.class).requestRoomInfo(mTargetUid, 101);
        }
        // Back buttons appear only for entry mode 1; with any other mode they stay hidden.
        backView.setVisibility(1 == mEnterFrom ? View.VISIBLE : View.GONE);
        topBackView.setVisibility(1 == mEnterFrom ? View.VISIBLE : View.GONE);
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onCanceledPraise(long uid) {
        getDialogManager().dismissDialog();
        setLikedText(false);
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onCanceledPraiseFaith(String errorMessage) {
        getDialogManager().dismissDialog();
        toast(errorMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_fans:
                // Both uids must be positive and equal, so a tap on another user's fans count does
                // nothing.
                if (mTargetUid > 0 && mCurrentUid > 0) {
                    if (mTargetUid == mCurrentUid) {
                        mContext.startActivity(new Intent(mContext, FansListActivity.class));
                    }
                }
                break;
            case R.id.add_attention:
                if (mTargetUid > 0) {
                    // The progress dialog stays open until onPraise or onPraiseFaith closes it.
                    getDialogManager().showProgressDialog(mContext, getString(R.string.waiting_text));
                    CoreManager2.getCore(IPraiseCore.class).praise(mTargetUid);
                }
                break;
            case R.id.already_attention:
                if (mTargetUid > 0) {
                    // The confirmation text changes when the target is already a friend, because
                    // unfollowing also ends the friendship.
                    String showDialog = IMFriendModel.get().isMyFriend(mTargetUid + "") ? "\u53d6\u6d88\u5173\u6ce8\u5c06\u4e0d\u518d\u662f\u597d\u53cb\u5173\u7cfb\uff0c\u786e\u5b9a\u53d6\u6d88\u5173\u6ce8\uff1f" : "\u786e\u5b9a\u53d6\u6d88\u5173\u6ce8\uff1f";
                    getDialogManager().showOkCancelDialog(showDialog, true, new DialogManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            getDialogManager().showProgressDialog(mContext, getString(R.string.waiting_text));
                            // Cancelling the follow starts only after the user confirms; the
                            // result arrives in onCanceledPraise or onCanceledPraiseFaith.
                            CoreManager2.getCore(IPraiseCore.class).cancelPraise(mTargetUid);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case R.id.modify_user_info:
                mContext.startActivity(new Intent(mContext, UserInfoModifyActivity.class));
                break;
            case R.id.iv_setting:
            case R.id.iv_top_setting:
                mContext.startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.iv_more:
            case R.id.iv_top_more:
                if (mTargetUid > 0) {
                    // The menu is rebuilt on each tap, so the block item is offered only while the
                    // target is not already on the blacklist; the report item is always offered.
                    boolean isInBlackList = MembersModel.get().isInMyBlackList(mTargetUid + "");
                    List itemList = new ArrayList<>();
                    if (!isInBlackList)
                        itemList.add(RoomMenuFactory.pullBlackItem(getDialogManager(), mTargetUid + ""));
                    itemList.add(RoomMenuFactory.reportItem(mTargetUid + ""));

                    new CommonDialog(mContext, "", itemList, "\u53d6\u6d88").show();
                }
                break;
            case R.id.layout_attentions:
                if (mTargetUid > 0 && mCurrentUid > 0) {
                    if (mTargetUid == mCurrentUid) {
                        mContext.startActivity(new Intent(mContext, AttentionListActivity.class));
                    }
                }
                break;
            case R.id.tv_his_room:
                // Opens the room owned by the target uid; this view is shown only when
                // onGetRoomInfo reported a room owned by the target.
                AVRoomActivity.start(mContext, mTargetUid);
                break;
            case R.id.tv_find_him:
                // Asks which room the target is in now; the reply is handled in onGetUserRoom or
                // onGetUserRoomFail, which close this dialog.
                getDialogManager().showProgressDialog(mContext, "\u8bf7\u7a0d\u540e...");
                CoreManager2.getCore(IRoomCore.class).getUserRoom(mTargetUid);
                break;
            case R.id.back_iv:
            case R.id.iv_top_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFindViews() {
        indicator = mView.findViewById(R.id.magic_indicator);
        viewPager = mView.findViewById(R.id.viewpager);
        expireLevel = mView.findViewById(R.id.expire_level);
        charmLevel = mView.findViewById(R.id.charm_level);
        tvUserInfo = mView.findViewById(R.id.tv_user_info);
        tvUserDesc = mView.findViewById(R.id.user_description);
        tvFansNum = mView.findViewById(R.id.fans_number);
        tvAttentionsNum = mView.findViewById(R.id.attentions_number);
        tvLikeNumber = mView.findViewById(R.id.liked_number);
        nickView = mView.findViewById(R.id.tv_nickname);
        topNickView = mView.findViewById(R.id.tv_top_nickname);
        sexView = mView.findViewById(R.id.sex);
        avatarView = mView.findViewById(R.id.avatar);
        ageView = mView.findViewById(R.id.tv_age);
        prettyNumberView = mView.findViewById(R.id.iv_pretty_number);

        addAttention = mView.findViewById(R.id.add_attention);
        alreadyAttention = mView.findViewById(R.id.already_attention);
        hisRoomView = mView.findViewById(R.id.tv_his_room);
        findHimView = mView.findViewById(R.id.tv_find_him);
        headwearView = mView.findViewById(R.id.iv_head_wear);

        backView = mView.findViewById(R.id.back_iv);
        moreView = mView.findViewById(R.id.iv_more);
        settingView = mView.findViewById(R.id.iv_setting);
        topBackView = mView.findViewById(R.id.iv_top_back);
        topMoreView = mView.findViewById(R.id.iv_top_more);
        topSettingView = mView.findViewById(R.id.iv_top_setting);

        contactLayout = mView.findViewById(R.id.layout_contact);
        myProperties = mView.findViewById(R.id.my_properties);
        findHimLayout = mView.findViewById(R.id.layout_find_him);
        modifyUserInfo = mView.findViewById(R.id.modify_user_info);
        mScrollView = mView.findViewById(R.id.scroll_view);
        topLayout = mView.findViewById(R.id.layout_top);
        contentLayout = mView.findViewById(R.id.layout_content);
        sexAgeLayout = mView.findViewById(R.id.layout_sex_age);
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfo(RoomInfo roomInfo, int type) {
        // Only replies tagged 101, the tag sent from initiate, are handled; room replies with
        // other tags are ignored.
        if (101 == type) {
            findHimView.setVisibility(null == roomInfo ? View.GONE : View.VISIBLE);
            // The find button needs any room, but the own-room button also needs the room's owner
            // to be the target.
            hisRoomView.setVisibility((null != roomInfo && roomInfo.getUid() == mTargetUid) ?
                    View.VISIBLE : View.GONE);
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetUserRoom(RoomInfo info) {
        // The dialog is closed before branching, so every outcome dismisses it.
        getDialogManager().dismissDialog();
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // A null reply or a uid of zero or less means the target is not in a room; if the target
        // is in the room already open here, only a notice is shown instead of opening it again.
        if (info != null && info.getUid() > 0) {
            if (mCurrentRoomInfo != null && mCurrentRoomInfo.getUid() == info.getUid())
                toast("\u5df2\u7ecf\u548c\u5bf9\u65b9\u5728\u540c\u4e00\u4e2a\u623f\u95f4");
            else
                AVRoomActivity.start(mContext, info.getUid());
        } else {
            toast("\u5bf9\u65b9\u4e0d\u5728\u623f\u95f4\u5185");
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetUserRoomFail(String errorMessage) {
        getDialogManager().dismissDialog();
        toast(errorMessage);
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onIsLiked(Boolean isPraised, long uid) {
        setLikedText(isPraised);
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onIsLikedFail(String errorMessage) {
        getDialogManager().dismissDialog();
        toast(errorMessage);
    }

    @Override
    public void onItemSelect(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onSetListener() {
        addAttention.setOnClickListener(this);
        alreadyAttention.setOnClickListener(this);
        hisRoomView.setOnClickListener(this);
        findHimView.setOnClickListener(this);
        modifyUserInfo.setOnClickListener(this);
        backView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        mScrollView.setScrollViewListener(this);
        topBackView.setOnClickListener(this);
        topSettingView.setOnClickListener(this);
        topMoreView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        mView.findViewById(R.id.layout_fans).setOnClickListener(this);
        mView.findViewById(R.id.layout_attentions).setOnClickListener(this);
        mView.findViewById(R.id.my_wallet).setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ChargeActivity.class)));
        mView.findViewById(R.id.gifts_record).setOnClickListener(v -> mContext.startActivity(new Intent(mContext, WalletActivity.class)));
        // The chat screen takes the target uid as a string.
        mView.findViewById(R.id.go_to_chat).setOnClickListener(v -> NimP2PMessageActivity.start(mContext, mTargetUid + ""));
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onPraise(long uid) {
        getDialogManager().dismissDialog();
        toast("\u5173\u6ce8\u6210\u529f\uff0c\u76f8\u4e92\u5173\u6ce8\u53ef\u6210\u4e3a\u597d\u53cb\u54e6\uff01");
        setLikedText(true);
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onPraiseFaith(String errorMessage) {
        getDialogManager().dismissDialog();
        toast(errorMessage);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        if (null != userInfo && userInfo.getUid() == mTargetUid) {
            mUserInfo = userInfo;
            setUserData();
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_user_index;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With entry mode 0 the page always shows the signed-in user, re-read on each resume.
        if (mEnterFrom == 0) {
            mCurrentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
            mTargetUid = mCurrentUid;
        }
        // Profile and like count are requested again on every resume, so changes made on other
        // screens appear when this page returns.
        CoreManager2.getCore(IUserCore.class).requestUserInfo(mTargetUid);
        CoreManager2.getCore(IUserCore.class).getThumbsUpCount(mTargetUid).subscribe(thumbs -> tvLikeNumber.setText(thumbs.thumbs));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Lets the pager recompute its height for the newly selected page.
        viewPager.resetHeight(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        // The alpha value is computed only for the log line and changes nothing on screen.
        Logger.t("UserIndexFragment").v("x:" + x + " y: " + y + " oldX: " + oldX + " oldY: " + oldY + " alpha: " + y / (topUserInfoHeight * 1f));
        if (y > 0) {
            topLayout.setVisibility(View.VISIBLE);
            // Example: with a 252dp threshold, passing it moves the indicator once; further
            // scrolling above it does nothing because hasAddIndicator is already true.
            if (y >= topUserInfoHeight - topToolBarHeight && !hasAddIndicator) {
                contentLayout.removeView(indicator);
                topLayout.addView(indicator);
                // addView converts the params to the new parent's type, so the cast here is to
                // LinearLayout params and below it is to RelativeLayout params.
                LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                indicatorParams.topMargin = 0;
                indicatorParams.bottomMargin = DensityUtils.dpToPx(10);
                indicator.setLayoutParams(indicatorParams);
                hasAddIndicator = true;
            } else if (y < topUserInfoHeight - topToolBarHeight && hasAddIndicator) {
                topLayout.removeView(indicator);
                contentLayout.addView(indicator);
                RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                // The top margin equal to the header height places the indicator back just below
                // the header in the content layout.
                indicatorParams.topMargin = topUserInfoHeight;
                indicatorParams.bottomMargin = 0;
                indicator.setLayoutParams(indicatorParams);
                hasAddIndicator = false;
            }
        } else if (y == 0) {
            topLayout.setVisibility(View.GONE);
        }
    }
}
