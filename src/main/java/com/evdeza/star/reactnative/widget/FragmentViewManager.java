/*
 * Lets JavaScript place native fragments on screen through a view named "BaseReactNativeFragment".
 * JavaScript dispatches a command name from getCommandsMap, and receiveCommand maps its id to a
 * create method. That method builds the fragment on first use, keeps it in a field, and either
 * adds it to the current activity's support FragmentManager in fl_react_native_container or shows
 * it if it was already added. createViewInstance must run first to store the React context; until
 * then commands only create the fragment object. The current activity must be an
 * AppCompatActivity.
 */
package com.evdeza.star.reactnative.widget;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.evdeza.star.home.fragment.DiscoverFragment;
import com.evdeza.star.home.fragment.FeedFragment;
import com.evdeza.star.ui.im.recent.RecentListFragment;
import com.evdeza.star.ui.user.fragment.UserIndexFragment;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.util.HashMap;
import java.util.Map;

public class FragmentViewManager extends SimpleViewManager<View> {

    private final String REACT_FRAGMENT_VIEW = "BaseReactNativeFragment";
    private final String TAG = "react-native-fragment";
    /**
     * Ids 101 to 104 are the values JavaScript gets from getCommandsMap and sends back to
     * receiveCommand; any other id is ignored.
     */
    private final int COMMAND_CREATE_RANK_FRAGMENT = 101;
    private final int COMMAND_CREATE_HALL_FRAGMENT = 102;
    private final int COMMAND_CREATE_RECENT_FRAGMENT = 103;
    private final int COMMAND_CREATE_ME_FRAGMENT = 104;
    /**
     * Overwritten by each createViewInstance, so commands use the activity of the most recently
     * created view's context.
     */
    private ThemedReactContext mContext;
    /**
     * Each fragment is created once per manager and then reused, so repeated commands add it once
     * and afterwards only show it.
     */
    FeedFragment feedFragment;
    DiscoverFragment discoverFragment;
    RecentListFragment recentListFragment;
    UserIndexFragment meFragment;


    private void createFeedFragment() {
        if (feedFragment == null) {
            feedFragment = new FeedFragment();
        }
        // Without a context nothing is committed, though the fragment object stays cached for a
        // later command.
        if (mContext != null) {
            Activity activity = mContext.getCurrentActivity();
            if (activity instanceof AppCompatActivity) {
                // The activity-level manager looks the container id up in the whole activity
                // layout; if no view has that id, executing the add fails.
                FragmentManager childFragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                // isAdded reports whether an earlier add already ran, e.g. a second
                // "createRankFragment" shows the same FeedFragment instead of adding a duplicate.
                if (feedFragment.isAdded()) {
                    transaction.show(feedFragment);
                } else {
                    transaction.add(R.id.fl_react_native_container, feedFragment);
                }
                // Because state loss is allowed, a change made after the activity saved its state
                // may be missing if the activity is recreated.
                transaction.commitAllowingStateLoss();
            } else {
                // Only AppCompatActivity provides the support FragmentManager used here, so any
                // other current activity makes the command throw.
                throw new RuntimeException("CurrentActivity no add v4 fragment in this view, please check");
            }
        }
    }

    private void createHallFragment() {
        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
        }
        if (mContext != null) {
            Activity activity = mContext.getCurrentActivity();
            if (activity instanceof AppCompatActivity) {
                FragmentManager childFragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                if (discoverFragment.isAdded()) {
                    transaction.show(discoverFragment);
                } else {
                    transaction.add(R.id.fl_react_native_container, discoverFragment);
                }
                transaction.commitAllowingStateLoss();
            } else {
                throw new RuntimeException("CurrentActivity no add v4 fragment in this view, please check");
            }
        }
    }

    private void createRecentFragment() {
        if (recentListFragment == null) {
            recentListFragment = new RecentListFragment();
        }
        if (mContext != null) {
            Activity activity = mContext.getCurrentActivity();
            if (activity instanceof AppCompatActivity) {
                FragmentManager childFragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                if (recentListFragment.isAdded()) {
                    transaction.show(recentListFragment);
                } else {
                    transaction.add(R.id.fl_react_native_container, recentListFragment);
                }
                // Like the others, this tolerates state loss if called after the activity
                // has saved its state.
                transaction.commitAllowingStateLoss();
            } else {
                throw new RuntimeException("CurrentActivity no add v4 fragment in this view, please check");
            }
        }
    }

    private void createMeFragment() {
        if (meFragment == null) {
            // The uid is read once, when the fragment is first built, with 0 as the second
            // argument; a later change of signed-in user keeps the cached fragment and its uid.
            meFragment = UserIndexFragment.getInstance(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 0);
        }
        if (mContext != null) {
            Activity activity = mContext.getCurrentActivity();
            if (activity instanceof AppCompatActivity) {
                FragmentManager childFragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                if (meFragment.isAdded()) {
                    transaction.show(meFragment);
                } else {
                    transaction.add(R.id.fl_react_native_container, meFragment);
                }
                transaction.commitAllowingStateLoss();
            } else {
                throw new RuntimeException("CurrentActivity no add v4 fragment in this view, please check");
            }
        }
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        this.mContext = reactContext;
        // Inflated with no parent, so the XML root's layout parameters are not applied; React sets
        // the view's size and position itself.
        View fragmentView = LayoutInflater.from(reactContext).inflate(R.layout.layout_react_native_fragment, null);
        // The layout's root must be a ReactNativeLinearLayout, or this cast throws
        // ClassCastException.
        return (ReactNativeLinearLayout) fragmentView;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Keys are the exact strings JavaScript dispatches, spelling included, e.g.
        // "createRecendFragment" maps to 103.
        Map<String, Integer> commandMap = new HashMap<String, Integer>();
        commandMap.put("createRankFragment", COMMAND_CREATE_RANK_FRAGMENT);
        commandMap.put("createHallFragment", COMMAND_CREATE_HALL_FRAGMENT);
        commandMap.put("createRecendFragment", COMMAND_CREATE_RECENT_FRAGMENT);
        commandMap.put("createMeFragment", COMMAND_CREATE_ME_FRAGMENT);
        return commandMap;
    }

    @Override
    public String getName() {
        return REACT_FRAGMENT_VIEW;
    }

    @Override
    public void receiveCommand(View root, int commandId, ReadableArray args) {
        // Neither the target view nor args affect the result; only commandId picks the fragment.
        Logger.t(TAG).v("commandId=" + commandId);
        switch (commandId) {
            case COMMAND_CREATE_HALL_FRAGMENT:
                createHallFragment();
                break;
            // The "createRankFragment" command (101) shows the FeedFragment.
            case COMMAND_CREATE_RANK_FRAGMENT:
                createFeedFragment();
                break;
            case COMMAND_CREATE_RECENT_FRAGMENT:
                createRecentFragment();
                break;
            case COMMAND_CREATE_ME_FRAGMENT:
                createMeFragment();
                break;
            default:
                break;
        }
    }
}
