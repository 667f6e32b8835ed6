/*
 * Animates hearts that rise from the bottom-right corner of a transparent surface, drifting left
 * and fading near the top. Two worker threads share one particle list, which they both lock.
 * UpdateThread moves the particles along a curved path and removes those that leave the top.
 * DrawThread snapshots the list and paints each particle's heart bitmap. The surface callbacks
 * start and stop the threads, and the handler emits one particle every 200 ms while pendingCount
 * stays positive. Both threads wait on the view's monitor when idle; in this class, only
 * startAnimation and stopAnimation call notifyAll to wake them.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.dazhihui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ThumbUpAnimationView extends SurfaceView implements SurfaceHolder.Callback {
  public DrawThread drawThread;
  public PaintFlagsDrawFilter drawFilter;
  public UpdateThread updateThread;
  public Paint paint = new Paint();
  public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
  /**
   * Full size in pixels of a particle once it is above the bottom fifth; a heart is drawn as a
   * square of twice this size.
   */
  public int particleSize;
  public ParticleList particleList;
  public ArrayList<Particle> drawingParticles;
  /**
   * The next four values feed spawnParticles: spawnMinX and spawnRangeX give the upward speed, and
   * driftMinX and driftRangeX give the sideways speed.
   */
  public int spawnOffsetY;
  public int spawnMinX;
  public int spawnRangeX;
  public int driftMinX;
  public int driftRangeX;
  public int[] heartResIds = {R.drawable.ilvb_heart0, R.drawable.ilvb_heart1, R.drawable.ilvb_heart2, R.drawable.ilvb_heart3, R.drawable.ilvb_heart4, R.drawable.ilvb_heart5, R.drawable.ilvb_heart6};
  /**
   * Stays -1 until a particle is spawned in fixed mode, then holds that particle's bitmap index
   * for later fixed spawns.
   */
  public int fixedBitmapIndex = -1;
  public RectF drawRect = new RectF();
  /**
   * Last nonzero surface size reported by surfaceChanged; it sets the spawn x and all height
   * thresholds in UpdateThread.
   */
  public int surfaceWidth;
  public int surfaceHeight;

  public ThumbUpAnimationView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Runs on DrawThread and clears the whole canvas first, so when the list is empty the call just
   * erases the surface. Any exception is swallowed, and the frame is left as drawn so far.
   */
  public final void drawParticles(Canvas canvas) {
    if(canvas != null) {
      try {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        ArrayList particles = this.particleList.particles;
        if(particles != null && particles.size() > 0) {
          // draw from a snapshot so the update thread can keep changing the list
          synchronized (particles) {
            this.drawingParticles = new ArrayList(this.particleList.particles);
          }
          canvas.setDrawFilter(this.drawFilter);
          Iterator iterator = this.drawingParticles.iterator();

          while(iterator.hasNext()) {
            ThumbUpAnimationView.Particle particle = (ThumbUpAnimationView.Particle)iterator.next();
            // x and y are the top-left corner computed by UpdateThread, already flipped into
            // screen coordinates.
            this.drawRect.set(particle.x, particle.y, particle.x + particle.size * 2, particle.y + particle.size * 2);
            this.paint.setAlpha(particle.alpha);
            canvas.drawBitmap(this.bitmaps.get(particle.bitmapIndex), null, this.drawRect, this.paint);
          }
        }
      } catch (Exception e) {
        ;
      }
    }
  }

  public final void init(Context context) {
    this.getHolder().addCallback(this);
    this.particleList = new ThumbUpAnimationView.ParticleList();
    this.setZOrderOnTop(true);
    // -2 is PixelFormat.TRANSPARENT, so the cleared surface shows the views behind it.
    this.getHolder().setFormat(-2);
    if(paint == null) {
      this.paint = new Paint();
    }

    // Flag value 3 adds ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG to every bitmap draw, which smooths
    // the scaled hearts.
    this.drawFilter = new PaintFlagsDrawFilter(0, 3);
    this.paint.setAntiAlias(true);

    // The bitmaps list follows heartResIds, so a particle's bitmapIndex from 0 to 6 selects the
    // matching heart.
    for(int i = 0; i < this.heartResIds.length; ++i) {
      this.bitmaps.add(((BitmapDrawable)this.getResources().getDrawable(this.heartResIds[i])).getBitmap());
    }

    this.particleSize = this.getResources().getDimensionPixelSize(R.dimen.dip12);
    this.initDefaults();
  }

  public final void initDefaults() {
    // Upward speed is 30 plus up to 90, so from 30 to 120. Sideways speed is -50 plus up to 40, so
    // from -50 to -10, always leftward.
    this.spawnOffsetY = 0;
    this.spawnMinX = 30;
    this.spawnRangeX = 90;
    this.driftMinX = -50;
    this.driftRangeX = 40;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // A zero width or height keeps the previous value, so the thresholds never divide by a freshly
    // zeroed size.
    if(width != 0) {
      this.surfaceWidth = width;
    }

    if(height != 0) {
      this.surfaceHeight = height;
    }

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    this.startAnimation();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Removing what-0 messages stops the 200 ms emit chain from running after the threads have
    // ended.
    this.stopAnimation();
    this.messageHandler.removeMessages(0);
  }

  public void startAnimation() {
    // If either thread is missing or dead, two new threads are created and started.
    if(this.drawThread == null || !this.drawThread.isAlive() || this.updateThread == null || !this.updateThread.isAlive()) {
      this.drawThread = new ThumbUpAnimationView.DrawThread(this, this.getHolder());
      this.updateThread = new ThumbUpAnimationView.UpdateThread(this);
      this.drawThread.start();
      this.updateThread.start();
    } else {
      // both threads are running; wake them up
      synchronized(this) {
        this.notifyAll();
      }
    }
  }

  public void stopAnimation() {
    if(this.drawThread != null && this.drawThread.isAlive()) {
      // Setting the flag ends the loops, and interrupt breaks a sleep or wait in progress.
      // notifyAll then wakes any thread parked on the view's monitor.
      this.drawThread.running = false;
      this.drawThread.interrupt();
    }

    if(this.updateThread != null && this.updateThread.isAlive()) {
      this.updateThread.running = false;
      this.updateThread.interrupt();
    }

    synchronized(this) {
      this.notifyAll();
    }

    if(this.drawThread != null) {
      try {
        // Waits up to one second so DrawThread can post its final clearing frame while the surface
        // is still valid.
        this.drawThread.join(1000L);
      } catch (Exception e) {
        ;
      }
    }

  }

  /**
   * Each message emits one non-fixed particle and then schedules the next one after 200 ms, so
   * pendingCount = 3 gives particles at 0, 200 and 400 ms.
   */
  public Handler messageHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if(ThumbUpAnimationView.this.updateThread != null && ThumbUpAnimationView.this.updateThread.isAlive()) {
        ThumbUpAnimationView.this.updateThread.emitParticles(1, false);
      }

      --ThumbUpAnimationView.this.pendingCount;
      if(ThumbUpAnimationView.this.pendingCount > 0) {
        ThumbUpAnimationView.this.messageHandler.sendEmptyMessageDelayed(0, 200L);
      }

      return false;
    }
  });
  /**
   * Number of emissions still due from the handler chain; while it is at least 1, neither thread
   * goes idle.
   */
  public int pendingCount;

  public ThumbUpAnimationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  public ThumbUpAnimationView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.init(context);
  }

  public class ParticleList {
    public ArrayList<ThumbUpAnimationView.Particle> particles;

    public ParticleList() {
      this.particles = new ArrayList();
    }

    /**
     * Every particle records the update clock as its start time. Its motion is measured from
     * there, so particles spawned at different times follow the same curve.
     */
    public void spawnParticles(int count, double time, boolean fixed) {
      for(int i = 0; i < count; ++i) {
        int offsetY = ThumbUpAnimationView.this.spawnOffsetY;
        double velocityY = (double)ThumbUpAnimationView.this.spawnMinX + (double)ThumbUpAnimationView.this.spawnRangeX * Math.random();
        double velocityX = (double)ThumbUpAnimationView.this.driftMinX + (double)ThumbUpAnimationView.this.driftRangeX * Math.random();
        // Spawns two particle sizes in from the right edge at height 0. newY in UpdateThread is
        // height above the bottom edge.
        float originX = (float)(ThumbUpAnimationView.this.surfaceWidth - ThumbUpAnimationView.this.particleSize * 2);
        // originY is minus spawnOffsetY, which initDefaults sets to 0. The same offset is passed
        // as the particle's initial size.
        float originY = (float)(-offsetY);
        int bitmapIndex = new Random().nextInt(heartResIds.length);
        // in fixed mode every particle reuses the first randomly chosen bitmap
        if(fixed) {
          if(fixedBitmapIndex == -1) {
            fixedBitmapIndex = bitmapIndex;
          } else {
            bitmapIndex = fixedBitmapIndex;
          }
        }
        ThumbUpAnimationView.Particle particle = new ThumbUpAnimationView.Particle(offsetY, velocityY, velocityX, originX, originY, time, bitmapIndex);
        this.particles.add(particle);
      }

    }
  }

  public class Particle {
    public int size;
    public double velocityY;
    public double velocityX;
    public float originX;
    public float originY;
    public float x;
    public float y;
    /**
     * Value of UpdateThread.time when the particle spawned; its age is the clock minus this.
     */
    public double delay;
    /**
     * Starts at 255, but the first update caps it at 200.
     */
    public int alpha;
    public int bitmapIndex;

    public Particle(int size, double velocityY, double velocityX, float originX, float originY, double delay, int bitmapIndex) {
      this.alpha = 255;
      this.bitmapIndex = 0;
      this.size = size;
      this.velocityY = velocityY;
      this.velocityX = velocityX;
      this.originX = originX;
      this.originY = originY;
      this.x = originX;
      this.y = originY;
      this.delay = delay;
      this.bitmapIndex = bitmapIndex;
    }
  }

  public class UpdateThread extends Thread {
    public ThumbUpAnimationView view;
    /**
     * Simulated clock advanced by timeStep on each loop pass; with timeStep 0.01 and a 5 ms sleep,
     * one unit of time takes at least 100 passes.
     */
    public double time;
    public double timeStep;
    public boolean running;
    public int sleepInterval;

    public UpdateThread(ThumbUpAnimationView view) {
      this.sleepInterval = 5;
      this.time = 0.0D;
      this.timeStep = 0.01D;
      this.running = true;
      this.view = view;
    }

    /**
     * Holds the list lock so spawning cannot interleave with an update pass or a draw snapshot.
     */
    public void emitParticles(int count, boolean fixed) {
      synchronized (ThumbUpAnimationView.this.particleList.particles) {
        // Spawns only while the total stays under 100, so the list never grows past 99. With 99
        // particles, a request for 1 is dropped.
        if(this.view != null && view.particleList.particles.size() + count < 100) {
          this.view.particleList.spawnParticles(count, this.time, fixed);
        }
      }
    }

    @Override
    public void run() {
      double fy = 10.0D;
      while (this.running) {
        try {
          ArrayList particles = view.particleList.particles;
          particles.size();
          ArrayList toDelete = new ArrayList();
          synchronized (particles) {
          Iterator iterator = particles.iterator();

          Particle particle;
          while(iterator.hasNext()) {
            particle = (ThumbUpAnimationView.Particle)iterator.next();
            double deltaTime = time - particle.delay;
            // height rises with the start velocity plus a quadratic term
            float newX = (float)((double) particle.originX + particle.velocityX * deltaTime);
            // fy is 10, so a particle with speed 60 at age 1 is at height 60 + 10 = 70.
            float newY = (float)((double) particle.originY + particle.velocityY * deltaTime + fy * deltaTime * deltaTime);
            // In the bottom fifth, size grows in proportion to height. With surfaceHeight 900 the
            // limit is 180, so at height 90 the size is half of particleSize.
            if(newY < (ThumbUpAnimationView.this.surfaceHeight / 5)) {
              particle.size = (int)(ThumbUpAnimationView.this.particleSize * newY / (ThumbUpAnimationView.this.surfaceHeight / 5));
            } else {
              particle.size = particleSize;
            }
            if(newY >= (ThumbUpAnimationView.this.surfaceHeight * 2 / 3)) {
              // In the top third, alpha falls linearly from 200 to 0. With surfaceHeight 900, a
              // height of 750 gives 200 * 150 / 300 = 100.
              particle.alpha = (int)(200.0F * (ThumbUpAnimationView.this.surfaceHeight - newY) / (float)(ThumbUpAnimationView.this.surfaceHeight / 3));
            }

            if(particle.alpha > 200) {
              particle.alpha = 200;
            }

            // Past the top edge, alpha is forced to 0, and the particle is queued for removal
            // after the pass.
            if(newY > (float)ThumbUpAnimationView.this.surfaceHeight || particle.alpha < 0) {
              particle.alpha = 0;
            }

            if(newY > (float)ThumbUpAnimationView.this.surfaceHeight) {
              toDelete.add(particle);
            }

            particle.x = newX;
            // Converts height above the bottom into a screen y that grows downward.
            particle.y = (float)ThumbUpAnimationView.this.surfaceHeight - newY;
          }

          this.time += this.timeStep;
          if(toDelete.size() > 0) {
            // Removal waits until after iteration, because removing inside the iterator loop would
            // throw ConcurrentModificationException.
            particles.removeAll(toDelete);
          }
          }

          // With nothing to move and no pending emissions, the thread parks until notifyAll. An
          // interrupt from stopAnimation also wakes it, and then the running check ends the loop.
          if(particles.size() == 0 && ThumbUpAnimationView.this.pendingCount < 1) {
            synchronized (ThumbUpAnimationView.this) {
              try {
                ThumbUpAnimationView.this.wait();
              } catch (InterruptedException e) {
                // Empty on purpose
              }
              continue;
            }
          }
        } catch (Exception e) {
          // Any exception in a pass is ignored; the thread sleeps and retries on the next pass.
          try {
            Thread.sleep(this.sleepInterval);
          } catch (Exception e2) {
            ;
          }
          continue;
        }

        try {
          Thread.sleep(this.sleepInterval);
        } catch (Exception e) {
          ;
        }
      }

      super.run();
    }
  }

  public class DrawThread extends Thread {
    public boolean running;
    public int frameInterval;
    public long lastFrameTime;
    /**
     * The view is held weakly, and the loop stops once it has been collected.
     */
    public WeakReference<ThumbUpAnimationView> viewRef;
    public SurfaceHolder holder;

    public DrawThread(ThumbUpAnimationView view, SurfaceHolder holder) {
      this.frameInterval = 10;
      this.running = true;
      this.viewRef = new WeakReference(view);
      this.holder = holder;
    }

    @Override
    public void run() {
      Canvas canvas = null;
      while(this.running && this.viewRef != null && this.viewRef.get() != null) {
        try {
          canvas = this.holder.lockCanvas();
          synchronized (holder) {
            if(viewRef != null && viewRef.get() != null) {
              viewRef.get().drawParticles(canvas);
            }
          }
        } catch (Exception e) {
          ;
        } finally {
          if(canvas != null) {
            try {
              this.holder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
              ;
            }
          }

        }

        // pendingCount is checked along with the list so that the thread keeps drawing while
        // emissions are still scheduled.
        if(ThumbUpAnimationView.this.particleList.particles.size() != 0 || ThumbUpAnimationView.this.pendingCount >= 1) {
          // Sleeps one frame interval only if over 10 ms have passed since the last recorded
          // frame.
          if(System.currentTimeMillis() - this.lastFrameTime > (long)this.frameInterval) {
            this.lastFrameTime = System.currentTimeMillis();

            try {
              Thread.sleep((long)this.frameInterval);
            } catch (Exception e) {
              ;
            }
          }
        } else {
          // nothing left to animate: clear the surface once, then wait to be woken
          try {
            canvas = this.holder.lockCanvas();
            synchronized (holder) {
              if (viewRef != null && viewRef.get() != null) {
                viewRef.get().drawParticles(canvas);
              }
            }
          } catch (Exception e) {
            ;
          } finally {
            if(canvas != null) {
              try {
                this.holder.unlockCanvasAndPost(canvas);
              } catch (Exception e) {
                ;
              }
            }

          }

          // Parks on the view's monitor until startAnimation or stopAnimation calls notifyAll.
          synchronized(ThumbUpAnimationView.this) {
            try {
              ThumbUpAnimationView.this.wait();
            } catch (InterruptedException e) {
              ;
            }
          }
        }
      }

      // Emptying the list makes the following draw a pure clear, so no hearts remain on the
      // surface after stopping.
      ThumbUpAnimationView.this.particleList.particles.clear();

      try {
        canvas = this.holder.lockCanvas();
        synchronized (holder) {
          if (viewRef != null && viewRef.get() != null) {
            viewRef.get().drawParticles(canvas);
          }
        }
      } catch (Exception e) {
        ;
      } finally {
        if(canvas != null) {
          try {
            this.holder.unlockCanvasAndPost(canvas);
          } catch (Exception e) {
            ;
          }
        }

      }

      // Drops the view reference so this finished thread no longer points at the view.
      if(this.viewRef != null) {
        this.viewRef.clear();
        this.viewRef = null;
      }

    }
  }
}
