/*
 * Face definition parsed from JSON, describing the frame and result image index ranges, timings
 * and display options; faceDir is set after parsing and getFacePath builds image file paths from
 * it.
 */
package com.evdeza.xchat_core.room.face;

import java.io.Serializable;

/**
 * 一个房间表情（骰子、猜拳等带结果的动画表情）。
 * 图片文件在表情资源目录下，命名为 英文名_序号.png：动画帧为 animationIndexStart~animationIndexEnd，
 * 结果图为 resultIndexStart~resultIndexEnd。
 */
public class FaceInfo implements Serializable {

    private int id;
    private String name;
    private String enName;
    private int animationIndexStart;
    private int animationIndexEnd;
    /**
     * Added to resultDuration in FaceCoreImpl.showFace, which treats the sum as milliseconds.
     */
    private int animationDuration;
    private int repeatCount;
    /**
     * Inclusive range, together with resultIndexEnd, that FaceCoreImpl draws results from.
     */
    private int resultIndexStart;
    private int resultIndexEnd;
    /**
     * How many result indexes are drawn for each user.
     */
    private int resultCount;
    private int resultDuration;
    /** 0 只显示一张结果，1 横排，2 叠放 */
    private int displayType;
    /** 结果能否重复 */
    private boolean canResultRepeat;
    /** 表情资源目录（解压后的路径） */
    private transient String faceDir;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getENName() {
        return enName;
    }

    public void setENName(String enName) {
        this.enName = enName;
    }

    public int getAnimationIndexStart() {
        return animationIndexStart;
    }

    public int getAnimationIndexEnd() {
        return animationIndexEnd;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getResultIndexStart() {
        return resultIndexStart;
    }

    public int getResultIndexEnd() {
        return resultIndexEnd;
    }

    public int getResultCount() {
        return resultCount;
    }

    public int getResultDuration() {
        return resultDuration;
    }

    public int getDisplayType() {
        return displayType;
    }

    public boolean isCanResultRepeat() {
        return canResultRepeat;
    }

    public void setFaceDir(String faceDir) {
        this.faceDir = faceDir;
    }

    /**
     * 第 index 张图片的本地路径
     */
    public String getFacePath(int index) {
        // Example: faceDir /x/face/3, enName dice, index 5 gives /x/face/3/dice_5.png; with no
        // faceDir the path is just dice_5.png.
        return (faceDir == null ? "" : faceDir + "/") + enName + "_" + index + ".png";
    }

    /**
     * A null index maps to image 0 instead of throwing on unboxing.
     */
    public String getFacePath(Integer index) {
        return getFacePath(index == null ? 0 : index.intValue());
    }
}
