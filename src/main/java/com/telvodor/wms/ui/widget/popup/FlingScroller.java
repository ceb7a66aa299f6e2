/*
 * Moves a point over time, either along a fixed-length interpolated scroll or along a fling that
 * slows down by a precomputed spline curve. A caller starts motion with startScroll or fling, then
 * calls update repeatedly and reads getCurrX and getCurrY after each call. update derives the
 * position from the time elapsed since the start, so the result depends on the clock rather than
 * on how often it is called. The mode field selects the path: 0 for a scroll, 1 for a fling. The
 * static spline tables are filled once when the class loads and are shared by every instance.
 */
package com.telvodor.wms.ui.widget.popup;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {

  // Screen density in pixels per inch.
  private final float physicalCoeff;
  /**
   * Used only for mode 0 scrolls; the constructor puts a ViscousFluidInterpolator here when null
   * is passed.
   */
  private final Interpolator interpolator;
  private int startX;
  private int startY;
  private int finalX;
  private int finalY;
  private int minX;
  private int maxX;
  private int minY;
  private int maxY;
  private int currX;
  private int currY;
  private long startTime;
  private int duration;
  /**
   * Cached 1/duration so update can multiply instead of divide; with duration 0 it is infinite,
   * but update never reads it then, because an elapsed time of 0 is not below 0 and the scroll
   * jumps straight to its final point.
   */
  private float durationReciprocal;
  private float deltaX;
  private float deltaY;
  private boolean finished = true;
  /**
   * 0 after startScroll and 1 after fling; update and getCurrVelocity branch on it.
   */
  private int mode;
  private float currVelocity;
  /**
   * Spline distance of the current fling; fling takes the speed from hypot, which is never
   * negative, so this stays zero or positive.
   */
  private int distance;
  private float flingDeceleration;
  private float friction = ViewConfiguration.getScrollFriction();
  /**
   * Holds the starting speed of the last fling; in mode 0, getCurrVelocity subtracts a time-based
   * amount from it.
   */
  private float currentDistance;
  /**
   * Ratio of two logarithms, about 2.358; getSplineDistance and getSplineDuration divide by it
   * minus one, about 1.358.
   */
  private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

  private float splineDeceleration;
  /**
   * Entry i holds the normalized distance covered at time fraction i/100; entry 100 is fixed at 1
   * so a fling ends on its target.
   */
  private static final float[] splinePositions = new float[101];
  private static final float[] splineVelocities = new float[101];
  /**
   * When true, a fling started while another is still running can add the old velocity to the new
   * one.
   */
  private boolean flywheel;

  public FlingScroller(Context context, Interpolator interpolator) {
    // Turns flywheel on when the app targets API level 11 or later.
    this(context, interpolator,
        context.getApplicationInfo().targetSdkVersion >= 11);
  }

  public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
    if (interpolator == null) {
      this.interpolator = new FlingScroller.ViscousFluidInterpolator();
    } else {
      this.interpolator = interpolator;
    }

    // Converts density to pixels per inch; a density of 2.0 gives 320.
    this.physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0F;
    this.flingDeceleration = this.computeDeceleration(ViewConfiguration.getScrollFriction());
    this.flywheel = flywheel;
    // Used by the spline math; flingDeceleration, which comes from the system friction, is read
    // only by getCurrVelocity.
    this.splineDeceleration = this.computeDeceleration(0.84F);
  }

  private float computeDeceleration(float friction) {
    return this.physicalCoeff * 386.0878F * friction;
  }

  public final void setFinished(boolean finished) {
    this.finished = finished;
  }

  public float getCurrVelocity() {
    // For a fling, returns the speed last set by update; otherwise subtracts elapsed milliseconds
    // times flingDeceleration/2000 from the stored starting speed.
    return this.mode == 1 ? this.currVelocity
        : this.currentDistance - (float) this.timePassed() * this.flingDeceleration / 2000.0F;
  }

  public final int getCurrX() {
    return this.currX;
  }

  public final int getCurrY() {
    return this.currY;
  }

  public final int getFinalX() {
    return this.finalX;
  }

  public final int getFinalY() {
    return this.finalY;
  }

  public final int getStartX() {
    return this.startX;
  }

  public final int getStartY() {
    return this.startY;
  }

  public final boolean isFinished() {
    return this.finished;
  }

  /**
   * Ends any fling in progress: the mode switches to 0 and the clock restarts from now.
   */
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    this.mode = 0;
    this.finished = false;
    this.duration = duration;
    this.startTime = AnimationUtils.currentAnimationTimeMillis();
    this.startX = startX;
    this.startY = startY;
    this.finalX = startX + dx;
    this.finalY = startY + dy;
    this.deltaX = (float) dx;
    this.deltaY = (float) dy;
    this.durationReciprocal = 1.0F / (float) this.duration;
  }

  /**
   * Returns false only when already finished; otherwise it moves currX and currY and returns true,
   * including on the call that reaches the end.
   */
  public boolean update() {
    if (this.finished) {
      return false;
    } else {
      int systemClock = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
      if (systemClock < this.duration) {
        switch (this.mode) {
          case 0:
            float sc = this.interpolator.getInterpolation((float) systemClock * this.durationReciprocal);
            this.currX = this.startX + Math.round(sc * this.deltaX);
            this.currY = this.startY + Math.round(sc * this.deltaY);
            break;
          case 1:
            float t = (float) systemClock / (float) this.duration;
            // Picks the spline segment: t = 0.257 gives index 25, so the position is interpolated
            // between splinePositions[25] and [26]; a t that gives index 100 keeps distanceCoef at
            // 1 and velocityCoef at 0.
            int index = (int) (100.0F * t);
            float distanceCoef = 1.0F;
            float velocityCoef = 0.0F;
            if (index < 100) {
              float t_inf = (float) index / 100.0F;
              float t_sup = (float) (index + 1) / 100.0F;
              float d_inf = splinePositions[index];
              float d_sup = splinePositions[index + 1];
              // Slope of that segment, which is the normalized speed; the next line scales it by
              // the fling distance and duration.
              velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
              distanceCoef = d_inf + (t - t_inf) * velocityCoef;
            }

            this.currVelocity = velocityCoef * (float) this.distance / (float) this.duration * 1000.0F;
            this.currX = this.startX + Math
                .round(distanceCoef * (float) (this.finalX - this.startX));
            // Clamps each axis to the bounds given to fling; when both axes reach finalX and
            // finalY the fling ends before its full duration.
            this.currX = Math.min(this.currX, this.maxX);
            this.currX = Math.max(this.currX, this.minX);
            this.currY = this.startY + Math
                .round(distanceCoef * (float) (this.finalY - this.startY));
            this.currY = Math.min(this.currY, this.maxY);
            this.currY = Math.max(this.currY, this.minY);
            if (this.currX == this.finalX && this.currY == this.finalY) {
              this.finished = true;
            }
        }
      } else {
        // Once time runs out the point snaps to the target, so the last frame is exact even if
        // interpolation fell short.
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.finished = true;
      }

      return true;
    }
  }

  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
      int minY, int maxY) {
    // Splits the old speed along the unit vector of the previous travel; if that travel was zero,
    // the vector is NaN, the sign test fails and nothing is added.
    if (this.flywheel && !this.finished) {
      float oldVelocity = this.getCurrVelocity();
      float dx = (float) (this.finalX - this.startX);
      float dy = (float) (this.finalY - this.startY);
      float hyp = (float) Math.hypot(dx, dy);
      float ndx = dx / hyp;
      float ndy = dy / hyp;
      float oldVelocityX = ndx * oldVelocity;
      float oldVelocityY = ndy * oldVelocity;
      // Adds only when each axis keeps its sign, so reversing either axis starts from the new
      // velocity alone; for example, 1000 new plus 400 old on X gives 1400.
      if (Math.signum(velocityX) == Math.signum(oldVelocityX)
          && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
        velocityX = (int) ((float) velocityX + oldVelocityX);
        velocityY = (int) ((float) velocityY + oldVelocityY);
      }
    }

    this.mode = 1;
    this.finished = false;
    // Combined speed; a speed of zero makes the log in getSplineDeceleration negative infinity, so
    // distance and duration both become 0 and the final point equals the start.
    float velocity = (float) Math.hypot((double) velocityX, (double) velocityY);
    this.currentDistance = velocity;
    this.duration = this.getSplineDuration(velocity);
    this.startTime = AnimationUtils.currentAnimationTimeMillis();
    this.startX = startX;
    this.startY = startY;
    // Direction cosines split the spline distance between the axes; a velocity of (3000, 4000)
    // gives 0.6 and 0.8.
    float coeffX = velocity == 0.0F ? 1.0F : (float) velocityX / velocity;
    float coeffY = velocity == 0.0F ? 1.0F : (float) velocityY / velocity;
    double totalDistance = this.getSplineDistance(velocity);
    this.distance = (int) (totalDistance * (double) Math.signum(velocity));
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.finalX = startX + (int) Math.round(totalDistance * (double) coeffX);
    // Clamps the target into [min, max] on each axis; update also clamps every frame.
    this.finalX = Math.min(this.finalX, maxX);
    this.finalX = Math.max(this.finalX, minX);
    this.finalY = startY + (int) Math.round(totalDistance * (double) coeffY);
    this.finalY = Math.min(this.finalY, maxY);
    this.finalY = Math.max(this.finalY, minY);
  }

  public int timePassed() {
    return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
  }

  private double getSplineDeceleration(float velocity) {
    // Log of the speed relative to friction times splineDeceleration; both distance and duration
    // are built from it.
    return Math.log((double) (0.35F * Math.abs(velocity) / (this.friction * this.splineDeceleration)));
  }

  /**
   * Distance = friction * splineDeceleration * exp(rate / (rate - 1) * l), where l is the log
   * above, so a faster fling travels further.
   */
  private double getSplineDistance(float velocity) {
    double deceleration = this.getSplineDeceleration(velocity);
    double decelMinusOne = (double) decelerationRate - 1.0D;
    return (double) (this.friction * this.splineDeceleration)
        * Math.exp((double) decelerationRate / decelMinusOne * deceleration);
  }

  /**
   * Duration in ms = 1000 * exp(l / (rate - 1)); a log of 0 gives 1000 ms.
   */
  private int getSplineDuration(float velocity) {
    double decelMinusOne = this.getSplineDeceleration(velocity);
    return (int) (1000.0D * Math.exp(decelMinusOne / ((double) decelerationRate - 1.0D)));
  }

  // Precomputes the spline tables by bisection; the lower bounds carry over between samples.
  static {
    float x_min = 0.0F;
    float y_min = 0.0F;

    // For each alpha = i/100, the first loop finds the x where the time curve equals alpha and
    // stores the distance curve at that x; the second loop does the same with the two curves
    // swapped.
    for (int i = 0; i < 100; ++i) {
      float alpha = (float) i / 100.0F;
      float x_max = 1.0F;

      while (true) {
        float x = x_min + (x_max - x_min) / 2.0F;
        float coef = 3.0F * x * (1.0F - x);
        float tx = coef * ((1.0F - x) * 0.175F + x * 0.35000002F) + x * x * x;
        // Stops once within 1e-5 rather than after a fixed number of halvings.
        if (Math.abs(tx - alpha) < 1.0E-5D) {
          splinePositions[i] = coef * ((1.0F - x) * 0.5F + x) + x * x * x;
          break;
        }

        if (tx > alpha) {
          x_max = x;
        } else {
          x_min = x;
        }
      }

      float y_max = 1.0F;

      while (true) {
        float y = y_min + (y_max - y_min) / 2.0F;
        float coef2 = 3.0F * y * (1.0F - y);
        float dy = coef2 * ((1.0F - y) * 0.5F + y) + y * y * y;
        if (Math.abs(dy - alpha) < 1.0E-5D) {
          splineVelocities[i] =
              coef2 * ((1.0F - y) * 0.175F + y * 0.35000002F) + y * y * y;
          break;
        }

        if (dy > alpha) {
          y_max = y;
        } else {
          y_min = y;
        }
      }
    }

    // Both endpoints are set to 1 here because the loop stops at i = 99.
    splineVelocities[100] = 1.0F;
    splinePositions[100] = 1.0F;
  }

  /**
   * Default interpolator: an exponential ease-in over the first eighth of the input, then an
   * exponential ease-out, scaled so that 1 maps to 1.
   */
  static class ViscousFluidInterpolator implements Interpolator {
    private static final float viscousFluidNormalize;
    private static final float viscousFluidOffset;

    ViscousFluidInterpolator() {
    }

    private static float viscousFluid(float x) {
      x *= 8.0F;
      if (x < 1.0F) {
        // At x = 1 this branch gives exp(-1), the same value the other branch starts from, so the
        // curve has no jump.
        x -= 1.0F - (float) Math.exp((double) (-x));
      } else {
        float start = 0.36787945F;
        x = 1.0F - (float) Math.exp((double) (1.0F - x));
        x = start + x * (1.0F - start);
      }

      return x;
    }

    @Override
    public float getInterpolation(float input) {
      float interpolated = viscousFluid(input) * viscousFluidNormalize;
      // Input 0 maps to 0 and skips the offset, so the curve starts exactly at 0.
      if (interpolated > 0.0F) {
        interpolated += viscousFluidOffset;
      }

      return interpolated;
    }

    static {
      // The normalize factor scales viscousFluid(1) to 1; the offset keeps whatever float rounding
      // leaves, so getInterpolation(1) returns 1.
      viscousFluidNormalize = 1.0F / viscousFluid(1.0F);
      viscousFluidOffset = 1.0F - viscousFluidNormalize * viscousFluid(1.0F);
    }
  }
}
