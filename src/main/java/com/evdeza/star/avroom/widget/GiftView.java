/*
 * Shows room gift banners through GiftControl on two GiftFrameLayouts and plays full-screen vgg
 * SVGA animations one after another. playNextGift takes the head of pendingGifts and starts
 * parsing its URL; the parse result goes to GiftSvgaCallback. When svgaView finishes its single
 * loop, onFinished hides the backdrop, clears playing and calls playNextGift again, so each
 * finished animation starts the next queued one.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdeza.star.ui.gift.widget.CustormAnim;
import com.evdeza.star.ui.gift.widget.GiftControl;
import com.evdeza.star.ui.gift.widget.GiftFrameLayout;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.evladex.star.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GiftView extends RelativeLayout implements SVGACallback {

    private GiftFrameLayout firstLayout;
    private GiftFrameLayout secondLayout;
    private GiftControl giftControl;
    /**
     * Gifts waiting for their vgg animation, oldest at index 0; playNextGift removes the head each
     * time it runs.
     */
    private List<GiftInfo> pendingGifts;
    private int type;
    SVGAImageView svgaView;
    View svgaBackground;
    boolean playing;

    public GiftView(Context context) {
        super(context);
        setup();
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_view, this, true);
        findViews();
    }

    public void setType(int type) {
        this.type = type;
    }

    private void findViews() {
        firstLayout = (GiftFrameLayout) findViewById(R.id.gift_layout_1);
        secondLayout = (GiftFrameLayout) findViewById(R.id.gift_layout_2);
        giftControl = new GiftControl();
        pendingGifts = new ArrayList<>();

        SparseArray<GiftFrameLayout> giftFrameLayouts = new SparseArray<>();
        giftFrameLayouts.append(0, firstLayout);
        giftFrameLayouts.append(1, secondLayout);
        // Registers the two banner layouts under keys 0 and 1, so GiftControl shows banners on
        // them using CustormAnim.
        giftControl.setGiftLayout(false, giftFrameLayouts).setCustormAnim(new CustormAnim());

        svgaView = (SVGAImageView) findViewById(R.id.svga_imageview);
        svgaView.setCallback(this);
        // One loop and clearing after stop leave svgaView blank after every animation, ready for
        // the next queued gift.
        svgaView.setClearsAfterStop(true);
        svgaView.setLoops(1);
        svgaBackground = findViewById(R.id.svga_imageview_bg);
    }

    private void playNextGift() {
        if (pendingGifts != null && pendingGifts.size() > 0) {
            try {
                // A malformed URL is only printed. The entry is still removed below, so one bad
                // gift does not block the gifts after it.
                playGiftUrl(pendingGifts.get(0).getVggUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            pendingGifts.remove(0);
        }
    }

    private void playGiftUrl(String vggUrl) throws MalformedURLException {
        // Set before parsing starts, so it stays true from the request until onFinished.
        playing = true;
        SVGAParser parser = new SVGAParser(getContext());
        parser.parse(new URL(vggUrl), new GiftSvgaCallback(this));
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        svgaBackground.setVisibility(View.GONE);
        playing = false;
        playNextGift();
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int i, double v) {

    }
}
