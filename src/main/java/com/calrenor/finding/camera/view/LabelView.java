package com.calrenor.finding.camera.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.calrenor.finding.camera.utils.EffectUtil;

/**
 * A text tag on a photo: a picture of the tag with style "tag". A tap on it is reported as
 * onClick(LabelView), so the screen can offer to remove it.
 */
public class LabelView extends MyHighlightView {

    public LabelView(Resources res, Bitmap bitmap, RectF drawRect, EffectUtil.StickerCallback callback) {
        super(res, bitmap, drawRect, "tag", null, callback);
    }
}
