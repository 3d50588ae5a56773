/*
 * Worker that loops forever taking image requests from a MyQueue, loading each bitmap with retries
 * and posting the result through the request's Handler. A request with an ImageView gets the
 * bitmap set on the handler's thread. Otherwise its obj is treated as a list of Drawables that
 * receives the image. Requests whose load fails are dropped.
 */
package com.beldevo.daily.biz.consumer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.beldevo.daily.biz.LoadImgDO;
import com.beldevo.daily.common.ImageUtil;
import com.beldevo.daily.util.MyQueue;

import java.util.ArrayList;

public class LoadImageConsumer implements Runnable{
    private MyQueue<LoadImgDO> myQueue;
    public LoadImageConsumer(MyQueue<LoadImgDO> queue){
        this.myQueue = queue;
    }

    @Override
    public void run() {
        while (true) {
            // The loop has no exit condition, so run never returns.
            final LoadImgDO loadImgDO = myQueue.take();
            final Bitmap bitmap = tryLoadImage(loadImgDO);
            if (bitmap != null) {
                final Handler handler = loadImgDO.getHandler();
                final ImageView imageView = loadImgDO.getImageView();
                final Object obj = loadImgDO.getObj();
                final int index = loadImgDO.getIndex();
                if (imageView != null && handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } else if (obj != null && handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The drawable is inserted at the request's index, then the first null
                            // entry in the list is removed. Message 1 then tells the handler the
                            // list has changed.
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            ((ArrayList<Drawable>) obj).add(index, bd);
                            ((ArrayList<Drawable>) obj).remove(null);
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        }


    }

    /**
     * Makes up to 100 attempts with a 300 ms pause after each exception, about 30 s of sleeping at
     * most. A null bitmap returned by getBitmap is returned at once and not retried.
     */
    private Bitmap tryLoadImage(LoadImgDO loadImgDO) {
        int maxTryTimes = 100;
        for (int i = 0; i < maxTryTimes; i++) {
            try {
                return ImageUtil.getBitmap(loadImgDO.getFileName(), loadImgDO.getPicUrl());
            } catch (Exception e) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e1) {
                    // Restoring the interrupt flag makes each later sleep throw at once, so the
                    // remaining attempts run back to back.
                    Thread.currentThread().interrupt();
                }
            }
        }
        return null;
    }
}
