/*
 * Builds frame-by-frame AnimationDrawables for face playback and for a speaking pulse, each
 * wrapped in an RxJava Single. Every factory method does its work inside Single.create, so nothing
 * is built until subscription. subscribeOn(io) moves the face lookup and drawable construction off
 * the main thread, and observeOn delivers the finished drawable on the main thread. Both face
 * methods look up a FaceInfo through CoreManager2, append the animation frames once per repeat,
 * then add result frames chosen by display type and a closing transparent frame. The speaking
 * method assembles thirty WavingDrawable frames with growing circles and a fade-out.
 */
package com.evdeza.star.ui.anim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.evdeza.xchat_core.room.face.FaceInfo;
import com.evdeza.xchat_core.room.face.FaceReceiveInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种动画的生成工厂
 *
 */

public class AnimFactory {


    private static final String TAG = "AnimFactory";

    /**
     * Private constructor, since the class only exposes static factory methods.
     */
    private AnimFactory() {

    }

    /**
     * create face animation
     *
     * @param ctx    Context
     * @param width  width to show
     * @param height height to show
     * @return AnimationDrawable
     */
    public static Single<AnimationDrawable> getFaceAnimation(final Context ctx, final int
            width, final int height) {
        // Runs once per subscriber, so each subscription builds a fresh AnimationDrawable and
        // repeats the face lookup.
        return Single.<AnimationDrawable>create(emitter -> {
            long start = System.currentTimeMillis();
            AnimationDrawable animationDrawable = new AnimationDrawable();
            FaceInfo faceInfo = CoreManager2.getCore(IFaceCore.class).findFaceInfoById(24);
            // 没有当前表情，动画不显示
            if(faceInfo==null){
                // Fails before any frame is built: the subscriber receives a Throwable with the
                // message "no face" and no drawable.
                emitter.onError(new Throwable("no face"));
                return;
            }
            int firstRange = faceInfo.getAnimationIndexStart();
            int lastRange = faceInfo.getAnimationIndexEnd();
            // The frame range is inclusive, so one pass adds count + 1 frames while the total
            // duration is split by count, or by 1 when count is 0. For example, start 0, end 9 and
            // duration 1000 give 10 frames of 111 ms each, about 1110 ms per pass.
            int count = lastRange - firstRange;
            int oneDuration = (int) ((0f + faceInfo.getAnimationDuration()) / Math.max(count, 1));
            int repeat = faceInfo.getRepeatCount();
            // The outer loop plays the full frame range repeat times, and a repeat count of 0 or
            // less adds no animation frames, so only the result frames follow. For example, repeat
            // 2 with range 3..5 adds frames 3, 4, 5, 3, 4, 5.
            for (int j = repeat; j > 0; j--)
                for (int i = firstRange; i <= lastRange; i++) {
                    animationDrawable.addFrame(new OneFaceDrawable(ctx, faceInfo.getFacePath(i),
                            width, height), oneDuration);
                }
            //结果图片展示
            int resultCount = faceInfo.getResultCount();
            // With no result images the animation ends on a single transparent 10 ms frame and the
            // method succeeds here, skipping the result logic and the timing log below.
            if (resultCount <= 0) {
                //如果没有结果图片，显示空白图片
                Drawable drawable = new ColorDrawable(0);
                animationDrawable.addFrame(drawable, 10);
                emitter.onSuccess(animationDrawable);
            } else {
                // In this overload the result images come from the fixed indexes 14 through 18, so
                // pathList always holds five paths in that order.
                List<Integer> l = new ArrayList<>();
                l.add(14);
                l.add(15);
                l.add(16);
                l.add(17);
                l.add(18);
                int resultTime = faceInfo.getResultDuration();
                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < l.size(); i++) {
                    // Each resolved path is logged at error level before it is added, and
                    // getFacePath maps the frame index to its image path.
                    AbsNimLog.e(TAG, faceInfo.getFacePath(l.get(i)));
                    pathList.add(faceInfo.getFacePath(l.get(i)));
                }
                // The display type picks how the result paths are shown for resultTime ms: 0 shows
                // only the first path, 1 combines all paths in a FlowFaceDrawable, 2 combines them
                // in an OverlayFaceDrawable, and any other type is accepted only when exactly one
                // path exists.
                switch (faceInfo.getDisplayType()) {
                    case 0:
                        animationDrawable.addFrame(new OneFaceDrawable(ctx, pathList.get(0),
                                width, height), resultTime);
                        break;
                    case 1:
                        if (pathList.size() == 1) {
                            animationDrawable.addFrame(new OneFaceDrawable(ctx, pathList.get(0),
                                    width, height), resultTime);
                        } else {
                            Drawable drawable = new FlowFaceDrawable(ctx, pathList, width, height);
                            // The combined drawables get explicit bounds of width by height, while
                            // OneFaceDrawable receives its size through its constructor.
                            drawable.setBounds(0, 0, width, height);
                            animationDrawable.addFrame(drawable, resultTime);
                        }
                        break;
                    case 2:
                        if (pathList.size() == 1) {
                            animationDrawable.addFrame(new OneFaceDrawable(ctx, pathList.get(0),
                                    width, height), resultTime);
                        } else {
                            Drawable drawable1 = new OverlayFaceDrawable(ctx, pathList, width, height);
                            drawable1.setBounds(0, 0, width, height);
                            animationDrawable.addFrame(drawable1, resultTime);
                        }
                        break;
                    default:
                        if (pathList.size() == 1) {
                            animationDrawable.addFrame(new OneFaceDrawable(ctx, pathList.get(0),
                                    width, height), resultTime);
                            break;
                        }
                        // An unknown display type with several paths fails the Single, so no
                        // partly built drawable is delivered.
                        emitter.onError(new Throwable("未知类型,不显示动画"));
                        return;
                }
                //末尾空白帧
                Drawable drawable = new ColorDrawable(0);
                drawable.setBounds(0, 0, width, height);
                // A transparent 10 ms frame closes every successful face animation after the
                // result frame.
                animationDrawable.addFrame(new ColorDrawable(0), 10);
                long end = System.currentTimeMillis();
                // The elapsed time covers the lookup and the construction of all frames, measured
                // on the io thread.
                Log.e(TAG, "time consumed: " + (end - start));
                emitter.onSuccess(animationDrawable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求语音动画
     *
     * @param ctx    context
     * @param width  图片宽度
     * @param height 图片高度
     * @param color argb_color
     * @param minWidth 最细的动画宽度
     * @return 语音动画
     */
    public static Single<AnimationDrawable> getSpeakingAnimation(Context ctx, int width, int height,
                                                                 int color,int minWidth) {
        // The speaking animation is 30 frames of 50 ms plus a 5 ms blank frame, about 1505 ms in
        // total.
        return Single.<AnimationDrawable>create(emitter -> {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            // With oneShot set, the animation stops on its last frame, which is the transparent
            // one, so the pulse disappears instead of looping.
            animationDrawable.setOneShot(true);//设置只执行一次
            // This is the per-frame growth of the circle diameter. For example, width 130 and
            // minWidth 40 give a step of 3, so frame 0 passes 40 and frame 29 passes 127, and the
            // full width itself is never reached.
            float count = (width - minWidth)/30f;
            int transparent;
            // Opaque white is drawn at alpha 200 and any other color at 255, so a white pulse is
            // slightly translucent.
            if(Color.argb(255,255,255,255)==color) {
                transparent = 200;
            } else {
                transparent = 255;
            }
                    for (int i=0;i<30;i++) {
                        WavingDrawable oneFaceDrawable = new WavingDrawable(ctx,width, height, color,
                                (int) (minWidth + count * i),255,(i+1)/30f);
                        if(i<=15){
                            oneFaceDrawable.setAlpha(transparent);
                        }else{
                            // Frames 0 to 15 keep the base alpha and frames 16 to 29 fade
                            // linearly. With base 255, frame 16 gets 238 and frame 29 gets 17, and
                            // the closing transparent frame then hides the circle fully.
                            oneFaceDrawable.setAlpha((int) (transparent*(1-((i-15)/15f))));
                        }
                        animationDrawable.addFrame(oneFaceDrawable, 50);
                    }
                animationDrawable.addFrame(new ColorDrawable(0), 5);
            emitter.onSuccess(animationDrawable);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * show special face animation
     *
     * @param faceReceiveInfo FaceReceiveInfo
     * @param ctx    Context
     * @param width  width to show
     * @param height height to show
     * @return AnimationDrawable
     */
    public static Single<AnimationDrawable> getFaceAnimation(FaceReceiveInfo
                                                                     faceReceiveInfo, final Context
                                                                     ctx, final int
                                                                     width, final int height) {
        // Same pipeline as the fixed-id overload, except that the face id and the result indexes
        // come from the received FaceReceiveInfo.
        return Single.<AnimationDrawable>create(emitter -> {
            long start = System.currentTimeMillis();
            AnimationDrawable animationDrawable = new AnimationDrawable();
            FaceInfo faceInfo = CoreManager2.getCore(IFaceCore.class).findFaceInfoById(faceReceiveInfo.getFaceId());
            // 没有当前表情，动画不显示
            if(faceInfo==null){
                emitter.onError(new Throwable("no face"));
                return;
            }
            int firstRange = faceInfo.getAnimationIndexStart();
            int lastRange = faceInfo.getAnimationIndexEnd();
            int count = lastRange - firstRange;
            // Same per-frame split as in the fixed-id overload.
            int oneDuration = (int) ((0f + faceInfo.getAnimationDuration()) / Math.max(count, 1));
            int repeat = faceInfo.getRepeatCount();
            for (int j = repeat; j > 0; j--)
                for (int i = firstRange; i <= lastRange; i++) {
                    animationDrawable.addFrame(new OneFaceDrawable(ctx, faceInfo.getFacePath(i),
                            width, height), oneDuration);
                }
            //结果图片展示
            int resultCount = faceInfo.getResultCount();
            if (resultCount <= 0) {
                //如果没有结果图片，显示空白图片
                Drawable drawable = new ColorDrawable(0);
                animationDrawable.addFrame(drawable, 10);
                emitter.onSuccess(animationDrawable);
            } else {
                // The result indexes are used as received, so pathList has one entry per index in
                // the same order and may hold a single path, which the switch below shows as a
                // OneFaceDrawable. An empty list makes the get(0) calls throw, and Single.create
                // turns that into an error for the subscriber.
                List<Integer> l = faceReceiveInfo.getResultIndexes();
                int resultTime = faceInfo.getResultDuration();
                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < l.size(); i++) {
                    AbsNimLog.e(TAG, faceInfo.getFacePath(l.get(i)));
                    pathList.add(faceInfo.getFacePath(l.get(i)));
                }
                switch (faceInfo.getDisplayType()) {
                    case 0:
                        animationDrawable.addFrame(new OneFaceDrawable(ctx, pathList.get(0),
                                width, height), resultTime);
                        break;
                    case 1:
                        if (pathList.size() == 1) {
                            animationDrawable.addFrame(new OneFaceDrawable(ctx, pathList.get(0),
                                    width, height), resultTime);
                        } else {
                            Drawable drawable = new FlowFaceDrawable(ctx, pathList, width, height);
                            drawable.setBounds(0, 0, width, height);
                            animationDrawable.addFrame(drawable, resultTime);
                        }
                        break;
                    case 2:
                        if (pathList.size() == 1) {
                            animationDrawable.addFrame(new OneFaceDrawable(ctx, pathList.get(0),
                                    width, height), resultTime);
                        } else {
                            Drawable drawable1 = new OverlayFaceDrawable(ctx, pathList, width, height);
                            drawable1.setBounds(0, 0, width, height);
                            animationDrawable.addFrame(drawable1, resultTime);
                        }
                        break;
                    default:
                        if (pathList.size() == 1) {
                            animationDrawable.addFrame(new OneFaceDrawable(ctx, pathList.get(0),
                                    width, height), resultTime);
                            break;
                        }
                        // Fails the Single for an unknown type with several paths or none.
                        emitter.onError(new Throwable("未知类型,不显示动画"));
                        return;
                }
                //末尾空白帧
                Drawable drawable = new ColorDrawable(0);

                drawable.setBounds(0, 0, width, height);
                animationDrawable.addFrame(new ColorDrawable(0), 10);

                long end = System.currentTimeMillis();
                Log.e(TAG, "time consumed: " + (end - start));
                emitter.onSuccess(animationDrawable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
