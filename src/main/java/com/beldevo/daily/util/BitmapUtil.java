/*
 * Draws bitmaps with Canvas: a framed copy of an image, and a salary chart on a grid of six equal
 * columns. In the chart, column 0 holds the Y labels and the bottom band holds the X labels. One
 * scale, taken from the top Y label, maps values to pixels for the data line, the point images and
 * the tag marking mySalary.
 */
package com.beldevo.daily.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * bitmap的一些处理
 */
public class BitmapUtil {

    /**
     * Returns a copy with a 2-pixel black border on every side, e.g. 100x50 becomes 104x54; the
     * input is recycled, so the caller must not use it afterwards.
     */
    public static Bitmap addBitmapFrame(Bitmap bitmap) {

        final int new_bm_width = bitmap.getWidth() + 4;
        final int new_bm_height = bitmap.getHeight() + 4;
        Bitmap new_bm = Bitmap.createBitmap(new_bm_width,
                new_bm_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(new_bm);
        // Offset 2,2 keeps the image clear of the four 2-pixel strips drawn below.
        canvas.drawBitmap(bitmap, 2, 2, null);
        bitmap.recycle();
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        canvas.drawRect(0, 0, 2, new_bm_height, p);
        canvas.drawRect(0, 0, new_bm_width, 2, p);
        canvas.drawRect(0, new_bm_height - 2, new_bm_width, new_bm_height, p);
        canvas.drawRect(new_bm_width - 2, 0, new_bm_width, new_bm_height, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return new_bm;
    }


    /**
     * 生成薪酬图
     *
     * @param mySalary    我的薪酬
     * @param data        薪酬数据
     * @param screenWidth 屏幕宽度
     * @param y_txts      y轴刻度
     * @param point       拐点图片
     * @param tag         指示图片
     */
    public static Bitmap createTableBitmap(int mySalary, int[] data, int screenWidth,
                                           String[] y_txts, Bitmap point, Bitmap tag) {
        // Width is cut to a multiple of 6 so the columns are equal: screen 320 gives 318 by 127,
        // columns of 53 and rows of 21 pixels.
        int bm_width = screenWidth - screenWidth % 6;
        int bm_height = bm_width * 2 / 5;
        Bitmap bm = Bitmap.createBitmap(bm_width, bm_height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        int single_width = bm_width / 6;
        int single_height = single_width * 2 / 5;

        // 表格背景
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Columns 1 to 5 and rows 1 to 5 get a checkerboard of two light blues; column 0 and the
        // band below row 5 stay blank for labels.
        for (int i = 1; i <= 5; i++) {
            if (i % 2 != 0) {
                for (int j = 1; j <= 5; j++) {
                    if (j % 2 != 0) {
                        p.setColor(Color.argb(0xff, 0xe6, 0xed, 0xf7));
                    } else {
                        p.setColor(Color.argb(0xff, 0xee, 0xf5, 0xff));
                    }
                    canvas.drawRect(single_width * i, (j - 1) * single_height,
                            single_width * i + single_width, (j - 1)
                                    * single_height + single_height, p);
                }
            } else {
                for (int j = 1; j <= 5; j++) {
                    if (j % 2 != 0) {
                        p.setColor(Color.argb(0xff, 0xee, 0xf5, 0xff));
                    } else {
                        p.setColor(Color.argb(0xff, 0xe6, 0xed, 0xf7));
                    }
                    canvas.drawRect(single_width * i, (j - 1) * single_height,
                            single_width * i + single_width, (j - 1)
                                    * single_height + single_height, p);
                }
            }
        }
        //X轴，Y轴
        p.setColor(Color.argb(0xff, 0x9b, 0xba, 0xce));
        // The X axis sits at bm_height - single_height, 106 in the 320 example, and a value of 0
        // is plotted on it.
        canvas.drawLine(single_width, 0, single_width, bm_height - single_height, p);
        canvas.drawLine(single_width, bm_height - single_height, bm_width,
                bm_height - single_height, p);

        // Text sizes scale with width relative to 320, so at 320 the X labels are 14 pixels and
        // the Y labels 12.
        float rate = screenWidth / 320f;
        // X轴内容
        String[] x_txts = new String[5];
        x_txts[0] = "\ufffd\u0376\ufffd";
        x_txts[1] = "\ufffd\u0435\u0376\ufffd";
        x_txts[2] = "\ufffd\u0436\ufffd";
        x_txts[3] = "\ufffd\u0438\u07f6\ufffd";
        x_txts[4] = "\ufffd\u07f6\ufffd";
        p.setColor(Color.BLACK);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize((int) (14 * rate));
        for (int i = 0; i < x_txts.length; i++) {
            // Label i is centred on single_width*3/2 + single_width*i, the same x as data point i.
            canvas.drawText(x_txts[i], (single_width * 3 / 2 + single_width * i), bm_height - single_height * 2 / 5, p);
        }

        // Y轴内容=配置数据(y_txts)
        p.setTextSize((int) (12 * rate));
        for (int i = 0; i < y_txts.length; i++) {
            // Label i sits in row i from the top, so y_txts[0] labels the top row and also sets
            // the scale below.
            canvas.drawText(y_txts[i], (single_width / 2), (single_height * 3 / 5 + single_height * i), p);
        }
        // reset also clears anti-aliasing, which is turned on again before the chart is drawn.
        p.reset();

        //图表
        p.setAntiAlias(true);
        // Pixels per unit is the plot height divided by y_txts[0], which must parse as an int. In
        // the 320 example the height is 127 - 31 = 96; with a top label of 20000, e = 0.0048, so
        // 10000 lands 48 pixels above the X axis.
        float e = (float) (bm_height - single_height * 3 / 2) / Integer.parseInt(y_txts[0]);
        p.setColor(Color.argb(0xff, 0x0c, 0x0b, 0xa1));
        // Consecutive values are joined between column centres; the grid has room for five points.
        for (int i = 0; i < data.length - 1; i++) {
            canvas.drawLine(single_width * 3 / 2 + single_width * i, bm_height
                            - ((int) (data[i] * e) + single_height),
                    single_width * 3 / 2 + (i + 1) * single_width, bm_height
                            - ((int) ((data[i + 1]) * e) + single_height), p
            );
        }
        for (int i = 0; i < data.length; i++) {
            canvas.drawBitmap(point, single_width * 3 / 2 + single_width * i - point.getWidth() / 2, bm_height
                            - ((int) (data[i] * e) + single_height) - point.getHeight() / 2,
                    p
            );
        }
        // With mySalary at or above data[0], the first segment whose ends enclose it gets the tag,
        // placed by linear interpolation. Example: data 3000 and 5000, mySalary 4000 and columns
        // of 53 give x = 79 + 26 = 105. If no segment encloses mySalary, no tag is drawn.
        if (mySalary >= data[0]) {
            for (int i = 0; i < data.length - 1; i++) {
                if (mySalary >= data[i] && mySalary <= data[i + 1]) {
                    // The tag is centred horizontally, and its bottom edge rests at the salary's
                    // height.
                    canvas.drawBitmap(tag, single_width * 3 / 2 + single_width * i + (int) (single_width * (float) (mySalary - data[i]) / (data[i + 1] - data[i]))
                            - tag.getWidth() / 2, bm_height
                                    - ((int) (mySalary * e) + single_height) - tag.getHeight(),
                            p);
                    break;
                }
            }
        } else {
            // Below data[0] the tag is placed between the Y axis (salary 0) and the first point
            // (data[0]); data[0] must not be zero.
            canvas.drawBitmap(tag, (int) (single_width * 0.5 * ((float) mySalary) / (data[0])) + single_width
                            - tag.getWidth() / 2,
                    bm_height - (((int) (mySalary * e) + single_height)) - tag.getHeight(),
                    p);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bm;
    }

}
