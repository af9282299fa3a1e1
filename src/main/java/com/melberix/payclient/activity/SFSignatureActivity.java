/*
 * Shows a drawing board sized to the tablet_view frame, where the customer signs with a finger,
 * then checks and forwards the signature. The inner PaintView keeps every finished stroke in an
 * off-screen bitmap and draws the stroke in progress over it. The activity's isEmpty flag and
 * mStrokeCount are updated by the view's touch handling and reset by clear. commit requires at
 * least five strokes and at least one non-white pixel before it scales the bitmap to 400x150 and
 * starts the confirmation screen. The back key is swallowed, so the screen is left through right,
 * and a static instance field exposes the live activity.
 */
package com.melberix.payclient.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.components.LoadingDialog;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.utils.AppUtils;
import com.melberix.payclient.utils.BitmapUtils;
import com.melberix.payclient.utils.BitmapUtils2;
import com.melberix.payclient.utils.DialogUtils;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 电子签名页面
 */
public class SFSignatureActivity extends BaseActivity {

    static final int BACKGROUND_COLOR = Color.WHITE;
    static final int BRUSH_COLOR = Color.BLACK;
    /**
     * Points at the live screen while it exists; onDestroy clears it only when it still refers to
     * this object, so a newer instance's reference survives an older one being destroyed.
     */
    public static SFSignatureActivity instance = null;
    @ViewInject(id = R.id.signature_resign, click = "resign")
    TextView signature_resign;
    @ViewInject(id = R.id.tablet_view)
    FrameLayout tablet_view;
    @ViewInject(id = R.id.title_btn_lift)
    ImageView title_btn_lift;
    @ViewInject(id = R.id.title_right)
    TextView title_right;
    protected LoadingDialog loadingDialog;
    /**
     * Created lazily in the pre-draw listener once the frame has been measured, and null until
     * then, which is why resign, onResume and the listener check it.
     */
    PaintView mView;
    /**
     * 手写输入框背景是否为空，初始值为空
     */
    private boolean isEmpty = true;
    private Bitmap mSignBitmap;

    /**
     * 笔划计数
     */
    private int mStrokeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signature_xiaozhi);
        FinalActivity.initInjectedView(this);
        ActivityList.activityList.add(this);
        loadingDialog = alertProgressDialog();
        SFSignatureActivity.instance = this;
        // An amount string starting with '-' selects the reversal title: "-12.00" gives the void
        // title and "12.00" gives the signature slip title.
        if (mPOSData.txnAmount != null && mPOSData.txnAmount.indexOf("-") == 0) {
            setTitleText("消费撤销");
        } else {
            setTitleText("电子签购单");
        }
        title_btn_lift.setVisibility(View.GONE);
        show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen wipes any partial signature and resets the stroke count to
        // zero.
        if (mView != null) {
            mView.clear();
        }
    }

    @Override
    protected void onDestroy() {
        if (SFSignatureActivity.instance == this) {
            SFSignatureActivity.instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and ignored, so the back key cannot skip the signature step; every
        // other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void right(View v) {
        finish();
    }

    private void show() {

        // 画板在首次绘制前按测量尺寸创建
        tablet_view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener stays registered and fires before every frame; this null check
                // means the board is created only on the first pass.
                if (mView == null) {
                    // width holds the measured height and w holds the measured width. Both are
                    // written back as fixed layout sizes and passed to PaintView, with w as its
                    // width and width as its height.
                    int width = tablet_view.getMeasuredHeight();
                    int w = tablet_view.getMeasuredWidth();
                    // 设置画板区域大小
                    ViewGroup.LayoutParams lp = tablet_view.getLayoutParams();
                    lp.width = w;
                    lp.height = width;
                    tablet_view.setLayoutParams(lp);
                    mView = new PaintView(SFSignatureActivity.this, w, width);
                    tablet_view.addView(mView);
                    mView.requestFocus();
                }

                // Returning true lets the current frame go ahead and draw.
                return true;
            }
        });
    }

    /**
     * 重签按钮的单击事件
     * v
     */
    public void resign(View v) {
        // 清除涂鸦屏幕
        if (mView != null) {
            mView.clear();
        }

    }

    /**
     * 提交按钮的单击事件
     * v
     */
    public void commit(View v) {

        // Five or more touch-downs since the last clear are required; fewer shows the print-style
        // prompt without checking any pixels.
        if (mStrokeCount >= 5) {
            mSignBitmap = mView.getCachebBitmap();
            // The hint text is wiped on the first touch-down, so five taps that leave no ink give
            // an all-white board, and this branch then asks for a signature.
            if (!checkBitmap(mSignBitmap)) {
                DialogUtils.showAlertDialog(this, "提示", "请签名", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
            } else {
                Intent intent = affirmIntent();
                // A scaled copy goes to the next screen as the "bitmap" extra, while the full-size
                // board bitmap stays in mSignBitmap.
                intent.putExtra("bitmap", BitmapUtils.scaleBitmap(mSignBitmap, 400, 150));
                startActivity(intent);
            }
        } else {
            DialogUtils.showAlertDialog(this, "提示", "请使用正楷签名", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
        }
    }

    /**
     * 签名确认页面
     */
    protected Intent affirmIntent() {
        return new Intent(this, SFSignatureAffirmActivity.class);
    }

    /**
     * 判断Bitmap是否为空
     */
    public boolean checkBitmap(Bitmap bmp) {
        // Returns true at the first pixel that is not pure white, and false only if all w*h pixels
        // are white; a 400x150 board reads 60000 ints into memory at once.
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        for (int i = 0; i < pix.length; i++) {
            if (pix[i] != Color.WHITE) {
                return true;
            }
        }
        return false;
    }

    private void createFile() {
        try {
            // 处理签名图片
            mSignBitmap = convertToBlackWhite(mSignBitmap);
            mPOSData.signFileName = System.currentTimeMillis() + ".png";
            mPOSData.signFilePath = Environment.getExternalStorageDirectory() + File.separator + "examplepos" + File.separator + mPOSData.signFileName;
            BitmapUtils2.saveBitmapAsJpeg(mSignBitmap, mPOSData.signFilePath);
            mPOSData.signFileSize = AppUtils.getFileSize(mPOSData.signFilePath);
            mPOSData.signPacketSize = 5 * 1024;
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }

    }


    /**
     * 绘制图片灰色调
     * bitmap
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        // Turns each pixel into an opaque grey using weights of 0.3, 0.59 and 0.11 for red, green
        // and blue. For example, pure red 0xFFFF0000 gives 76 and becomes 0xFF4C4C4C. The result
        // is then copied into an RGB_565 bitmap and fitted to 240x128 with ThumbnailUtils.
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // Forces full opacity on every output pixel, dropping any alpha the source had.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }

        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        // 将图片缩放成240x128
        newBmp = ThumbnailUtils.extractThumbnail(newBmp, 240, 128);
        return newBmp;
    }

    /**
     * Replaces loadingDialog with a new LoadingDialog whose cancel listener only dismisses it,
     * then returns that same object.
     */
    public LoadingDialog alertProgressDialog() {
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog,
                true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        return loadingDialog;
    }

    // 画图区域实现类
    class PaintView extends View {

        /**
         * Holds the background plus every finished stroke; getCachebBitmap hands out this same
         * object, which commit reads.
         */
        private Bitmap cachebBitmap;
        private Canvas cacheCanvas;

        public Bitmap getCachebBitmap() {
            return cachebBitmap;
        }

        private Path path;
        private Paint paint;
        /**
         * 保存上次当前位置的 x, y坐标
         */
        private float cur_x, cur_y;

        public PaintView(Context context, int w, int h) {
            super(context);
            init(w, h);
        }

        private void init(int w, int h) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);// 设置画笔宽度
            paint.setStyle(Paint.Style.STROKE);// 设置画笔风格
            paint.setColor(BRUSH_COLOR); // 设置画笔颜色
            path = new Path();

            // 缓存
            cachebBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            cacheCanvas = new Canvas(cachebBitmap);
            // 设置画布背景色
            cacheCanvas.drawColor(BACKGROUND_COLOR);
            Paint mPaint = new Paint();
            mPaint.setColor(0xff888888);
            mPaint.setTextSize(60);
            mPaint.setTextAlign(Paint.Align.CENTER);
            cacheCanvas.drawText("请使用正楷输入", w / 2, h / 2 - 20, mPaint);

        }

        /**
         * 清屏
         */
        public void clear() {
            if (cacheCanvas != null) {

                // Resets the activity's state so that the next touch-down wipes the hint again and
                // stroke counting restarts from zero.
                isEmpty = true;
                mStrokeCount = 0;

                // The paint is briefly set to white to flood the canvas, then restored to the
                // brush colour so that later strokes draw black.
                paint.setColor(Color.WHITE);
                cacheCanvas.drawPaint(paint);
                paint.setColor(BRUSH_COLOR);
                // 设置画布背景色
                cacheCanvas.drawColor(BACKGROUND_COLOR);
                Paint mPaint = new Paint();
                mPaint.setColor(0xff888888);
                mPaint.setTextSize(60);
                mPaint.setTextAlign(Paint.Align.CENTER);
                cacheCanvas.drawText("请使用正楷输入", cachebBitmap.getWidth() / 2, cachebBitmap.getHeight() / 2 - 20, mPaint);
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the cached strokes first, then the stroke in progress on top of them.
            canvas.drawBitmap(cachebBitmap, 0, 0, null);
            canvas.drawPath(path, paint);

        }

        /**
         * 触屏监听
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The first touch after a clear wipes the hint text and restarts the count,
                    // which then becomes 1 for this stroke.
                    if (isEmpty) {
                        mStrokeCount = 0;
                        isEmpty = false;
                        setCanvasEmpty();
                    }
                    mStrokeCount++;
                    cur_x = x;
                    cur_y = y;
                    path.moveTo(cur_x, cur_y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 涂鸦的时候，使用贝塞尔曲线实现平滑过度
                    path.quadTo(cur_x, cur_y, x, y);
                    // The previous point serves as the control point and the new point as the end
                    // point, after which the stored point advances to the new one.
                    cur_x = x;
                    cur_y = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // A stroke is burned into the cache and the path emptied only on lift, so an
                    // unfinished stroke is never part of the bitmap that commit reads.
                    cacheCanvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            invalidate();

            // Consumes every event so that the view keeps receiving the move and up events of the
            // gesture.
            return true;
        }

        /**
         * 设置背景空
         */
        private void setCanvasEmpty() {
            if (cacheCanvas != null) {
                //设置Path颜色
                paint.setColor(Color.WHITE);
                cacheCanvas.drawPaint(paint);
                paint.setColor(BRUSH_COLOR);
                // 设置画布背景色
                cacheCanvas.drawColor(Color.WHITE);

                invalidate();
            }
        }

        /**
         * 大小变化
         */
        @Override
        protected void onSizeChanged(int w, int h, int before1, int before2) {
            // Grows the cache to at least the new size in each dimension and keeps the old content
            // at the top-left. It never shrinks: going from 600x300 to 500x400 gives a 600x400
            // cache.
            int width = 0;
            int height = 0;
            if (cachebBitmap != null) {
                width = cachebBitmap.getWidth();
                height = cachebBitmap.getHeight();
            }
            if (width < w || height < h) {
                width = w > width ? w : width;
                height = h > height ? h : height;
                Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas cv = new Canvas();
                cv.setBitmap(bm);
                if (cachebBitmap != null) {
                    cv.drawBitmap(cachebBitmap, 0, 0, null);
                }
                // Bitmap and canvas are swapped together so that strokes and clear both draw into
                // the new bitmap.
                cachebBitmap = bm;
                cacheCanvas = cv;
            }
        }
    }
}
