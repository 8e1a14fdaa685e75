/*
 * Feeds a list of strings into a danmaku view as scrolling items drawn on rounded bubbles. The
 * constructor builds a shared context c with a BubbleDrawer and spanFilter. setDanmakuView then
 * attaches the view, installs a callback and passes an object whose d() returns a fresh e.
 * startSending emits the strings one by one from an RxJava io thread with random gaps, and
 * addDanmaku turns each one into an item. pause, resume and release act on the attached view, and
 * release also clears every pending sending subscription.
 */
package net.symemex.android.views.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.a.f;
import master.flame.danmaku.b.a.a.b_2;
import master.flame.danmaku.b.a.a.c;
import master.flame.danmaku.b.a.a.e;
import master.flame.danmaku.b.a.a.j;
import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.l;

public class DanmakuFeeder {

    /**
     * Null until setDanmakuView is called and again after release; pause, resume, release and
     * addDanmaku check it for null before use.
     */
    private f danmakuView;

    /**
     * Built once in the constructor and shared by setupDanmaku and addDanmaku, so it exists before
     * any view is attached.
     */
    private c danmakuContext;
    private Context context;

    /**
     * Collects each startSending subscription so release can cancel them all at once; clear leaves
     * it usable for later calls.
     */
    private io.reactivex.disposables.CompositeDisposable disposable;

    /**
     * Read from the io thread that startSending's emitter runs on.
     */
    private Random random;

    // 弹幕类型
    private final int scrollType = 1;
    private final int topType = 2;

    private int titleTextSize = 18;
    private int contentTextSize = 18;
    private float textSizeScale = 16;
    private int shadowSize = 16;
    // 气泡填充
    private int bubblePadding = 12;
    // 气泡圆角半径
    private int bubbleRadius = 32;

    public DanmakuFeeder(Context context) {
        this.context = context;
        initDanmaku();
    }


    /**
     * Paints a rounded bubble behind each item, reusing one Paint whose colour is set again on
     * every draw.
     */
    private class BubbleDrawer extends j {

        final Paint paint = new Paint();

        public BubbleDrawer() {

        }

        /**
         * Left empty, so this overload draws nothing.
         */
        @Override
        public void a(d danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }

        @Override
        public void a(d danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Sets m to 18 before delegating, so the superclass works with that value.
            danmaku.m = 18;
            super.a(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void a(d danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);

            // Colour choice, traced: B false with z 1 gives 0xFFFF5A93, B false with z 2 gives
            // 0xFFFF815A, and any other z gives 0xB2000000. When B is true, the check below sets
            // 0xFFFF5A93 whatever z is.
            if (!danmaku.B && danmaku.z == 1) {
                paint.setColor(0xFFFF5A93);
            } else if (!danmaku.B && danmaku.z == 2 && danmaku.z != 0 ) {
                paint.setColor(0xFFFF815A);
            } else {
                paint.setColor(0xB2000000);
            }
            if (danmaku.B) {
                paint.setColor(0xFFFF5A93);
            }
            // The rectangle is inset by bubblePadding at the top-left and by bubblePadding minus 6
            // at the bottom-right. Example: left 0, top 0, o 200 and p 60 give (12, 12, 194, 54)
            // with corner radius 32.
            canvas.drawRoundRect(new RectF(left + bubblePadding,
                            top + bubblePadding,
                            left + danmaku.o - bubblePadding + 6.0f,
                            top + danmaku.p - bubblePadding + 6.0f),
                    bubbleRadius, bubbleRadius,
                    paint);
        }
    }

    /**
     * Returns an empty builder for null or empty content. Otherwise it returns the trimmed text
     * with one space on each side, so "  hi " becomes " hi ".
     */
    private SpannableStringBuilder buildText(Drawable drawable, String barrageContent) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(barrageContent)) {
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(barrageContent.trim());
            spannableStringBuilder.append(" ");

        }
        return spannableStringBuilder;
    }

    /**
     * Called on an io thread from startSending's subscriber.
     */
    private void addDanmaku(String content) {
        // 创建普通的滚动弹幕
        d danmaku = danmakuContext.u.a(scrollType);
        // Reads the field once into a local, so a concurrent release that nulls danmakuView cannot
        // make it null between the check and view.a(danmaku).
        final f view = danmakuView;
        // A null from danmakuContext.u.a or a released view silently drops this string.
        if (danmaku != null && view != null) {
            danmaku.b = buildText(null, content);
            danmaku.m = 5;
            danmaku.n = 1;
            danmaku.x = false;
            // Passes 1200 past getCurrentTime(), so a current time of 5000 gives 6200.
            danmaku.d(view.getCurrentTime() + 1200);
            // k scales with g(): a g() of 1.6 gives 14, and a g() of 1.0 gives about 5.6.
            danmaku.k = 14 * (danmakuContext.b().g() - 0.6f);
            danmaku.f = -1;
            danmaku.i = 0;
            danmaku.j = 0;
            view.a(danmaku);
        }
    }

    /**
     * Its second callback replaces any Spanned text in b with an empty string and leaves other
     * CharSequence values unchanged; the first callback does nothing.
     */
    private b_2.a_2 spanFilter = new b_2.a_2() {

        @Override
        public void a(d danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void a(d danmaku) {
            if (danmaku.b instanceof Spanned) {
                danmaku.b = "";
            }
        }
    };

    /**
     * Runs from the constructor, so danmakuContext and the composite exist before setDanmakuView
     * or startSending.
     */
    private void initDanmaku() {
        random = new Random();
        disposable = new io.reactivex.disposables.CompositeDisposable();
        // Maps keyed by item type: type 1 (scrollType) maps to 4, and types 1 and 5 map to true.
        // Both maps go into the chained calls below.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(scrollType, 4);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(scrollType, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = c.a();
        danmakuContext.a(0, new float[]{})
                .a(false)
                .b(2.2f)
                .a(1.2f).a(new BubbleDrawer(), spanFilter)
                .a(maxLinesPair)
                .b(overlappingEnablePair);
    }


    /**
     * Must run after danmakuView is assigned, which setDanmakuView does first.
     */
    private void setupDanmaku() {
        if (danmakuView != null) {
            danmakuView.setCallback(new master.flame.danmaku.a.c.a_2() {
                @Override
                public void a() {
                    // This callback's a() only calls c() on the view.
                    danmakuView.c();
                }

                @Override
                public void a(d danmaku) {

                }

                @Override
                public void a(master.flame.danmaku.b.a.f timer) {

                }

                @Override
                public void b() {

                }
            });

        }


        // The anonymous object's d() returns a new e on each call.
        danmakuView.a(new master.flame.danmaku.b.b.a_2() {
            @Override
            protected l d() {
                return emptyDanmakus();
            }

            protected e emptyDanmakus() {
                return new e();
            }
        }, danmakuContext);
        danmakuView.a(true);
    }

    public void pause() {
        // d() is called only when a view is attached and its a() returns true.
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }

    /**
     * Each call starts an independent sequence: a 100 ms sleep before the first string, then a
     * random gap before each one, all on an io thread.
     */
    public void startSending(final List<String> danmaku) {
        io.reactivex.disposables.Disposable dispose = Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                try {
                    Thread.sleep(100);
                    // A null list or any other exception thrown here is passed by Flowable.create
                    // to onError, which ignores it.
                    for (String string : danmaku) {

                        // Gap range: nextInt(1500) yields 0 to 1499, mod 1101 maps that to 0 to
                        // 1100, and adding 400 gives 400 to 1500 ms. For example, 1200 becomes 99
                        // and then 499.
                        Thread.sleep(random.nextInt(1500) % (1500 - 400 + 1) + 400);
                        e.onNext(string);
                    }
                } catch (InterruptedException ex) {
                    // An interrupt ends the loop and is only printed; the remaining strings are
                    // not sent.
                    ex.printStackTrace();
                }
            }
        }, io.reactivex.BackpressureStrategy.DROP).onBackpressureDrop().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {


            public void onText(String string) {

                addDanmaku(string);
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Requests unbounded demand up front, so the subscriber never has to request more.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            // The subscriber is raw, so items arrive as Object and are cast back to String.
            @Override
            public void onNext(Object object) {
                onText((String) object);

            }
        });
        // Stored so release can cancel it.
        disposable.add(dispose);
    }

    /**
     * Assigning a view immediately runs setupDanmaku with the context built in the constructor.
     */
    public void setDanmakuView(f danmakuView) {
        this.danmakuView = danmakuView;

        setupDanmaku();
    }

    public void resume() {
        if (danmakuView != null && danmakuView.a()) {
            // e() is called only when a() and b() both return true.
            if (danmakuView.b()) {
                danmakuView.e();
            }
        }
    }

    /**
     * The view is released and dropped first, so strings still in flight reach addDanmaku and are
     * discarded by its null check. Then every sending subscription is disposed, and the composite
     * stays usable for a later startSending.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.f();
            danmakuView = null;
        }
        if (disposable != null) {
            disposable.clear();
        }
    }
}
