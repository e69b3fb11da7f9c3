/*
 * Draws a digital clock on a canvas: a dimmed template behind the current time, with date, alarm
 * time, mute and alarm icons, battery level, AM/PM markers and a row of weekday labels.
 * configure() and setAlarmTime() store settings and call initialize(), which rebuilds paints,
 * formats and icons and then sizes everything through setScalePercent() and fitText(). onMeasure()
 * records the view size and reruns initialize(). A caller drives updateTime(), which refreshes the
 * cached strings and position only when the tracked second or minute changes, and onDraw() paints
 * from that cached state. Pinch gestures resize the text and report the percent to a
 * ScaledListener, while taps and long presses go to a TapListener.
 */
package com.app.relialarm.activity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.andronicus.cutealarmclock.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class ClockView extends View {
    // Abbreviated weekday labels.
    public static String mondayLabel = "";
    public static String tuesdayLabel = "";
    public static String wednesdayLabel = "";
    public static String thursdayLabel = "";
    public static String fridayLabel = "";
    public static String saturdayLabel = "";
    public static String sundayLabel = "";

    /**
     * colonVisible flips on each redrawing update while blinkColon is set, and shortHour is
     * recomputed by updateTime() whenever the hour changes.
     */
    private boolean use24Hour = true, showSeconds = false, blinkColon = true, colonVisible = false, showAmPm = true, showWeekdays = true,
            showBattery = false, silenced = false, shortHour, blur = true, scrollTime = true;
    /**
     * tick holds the second or minute last drawn, and -1 forces the next updateTime() to redraw;
     * inside fitText() it is reused as the text-size counter. dimAlpha is the raw 0 to 255 alpha
     * for unlit elements.
     */
    private int batteryLevel, dimAlpha, lastHour, lastMonthDay, width, height, tick, digitColor = 0xFFFF0000,
            labelColor = 0xFFFF0000, dateColor = 0xFFFF0000, sizePercent = 90, contentHeight;
    /**
     * Width of one digit at the current size, used to shift the time right when the hour has a
     * single digit so it lines up with the template.
     */
    int extraDigitWidth;
    /**
     * textX and textY are the baseline origin of the digits; every other element is placed by an
     * offset from them.
     */
    private float scale = 0.9f, opacity = 1f, dayWidth, textX, textY;
    private double targetWidth;
    private boolean pm;
    private boolean showTemplate = true, showDate = true;
    private String timeTemplate, timeText, dateText, alarmTimeText, dateFormatPattern, batteryLabel;
    private long alarmTime;
    private SimpleDateFormat alarmFormat, timeFormat;
    /**
     * Static, so the typefaces set by one instance's configure() apply to every instance; the
     * constructor resets both to null.
     */
    private static Typeface digitTypeface = null, labelTypeface = null;
    private Paint digitPaint, labelPaint, datePaint;
    private Rect digitBounds, batteryBounds, weekdayBounds, amPmBounds, dateBounds, zeroBounds, doubleZeroBounds;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Resources resources;
    private Time time;
    /**
     * Multiplies icon pixels by labelColor, so the icons take the label color.
     */
    PorterDuffColorFilter tintFilter;
    private Bitmap alarmIcon, muteIcon;
    private Random random;
    private Context context;
    
    ScaledListener scaledListener;
    public interface ScaledListener {
        public void onScaled(int scalePercent);
    }
    
    TapListener tapListener;
    public interface TapListener {
        public void onSingleTap();
        public void onLongTap();
    }

    

    public void setOnScaledListener(ScaledListener listener) {
        this.scaledListener = listener;
    }
    
    public void setOnTapListener(TapListener listener) {
        this.tapListener = listener;
    }
    
    /**
     * The constructor builds no paints, formats or Time; initialize() must run, through
     * configure(), setAlarmTime() or onMeasure(), before updateTime() or onDraw().
     */
    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        use24Hour = true;
        showSeconds = false;
        blinkColon = true;
        colonVisible = false;
        showAmPm = true;
        showWeekdays = true;
        scrollTime = true;
        blur = true;
        showBattery = false;
        silenced = false;
        digitTypeface = null;
        labelTypeface = null;
        digitColor = 0xFFFF0000;
        labelColor = 0xFFFF0000;
        dateColor = 0xFFFF0000;
        sizePercent = 90;
        showTemplate = true;
        showDate = true;

        batteryLabel = this.context.getString(R.string.battery).toUpperCase().substring(0, 1);
        mondayLabel = abbreviate(context.getString(R.string.day_monday));
        tuesdayLabel = abbreviate(context.getString(R.string.day_tuesday));
        wednesdayLabel = abbreviate(context.getString(R.string.day_wednesday));
        thursdayLabel = abbreviate(context.getString(R.string.day_thursday));
        fridayLabel = abbreviate(context.getString(R.string.day_friday));
        saturdayLabel = abbreviate(context.getString(R.string.day_saturday));
        sundayLabel = abbreviate(context.getString(R.string.day_sunday));

    }

    /**
     * showAmPm follows the 12-hour mode. colonVisible is reset so that blinking starts with the
     * colon shown on the first update.
     */
    public void configure(boolean showTemplate, boolean clock24h, boolean showDate, boolean showSeconds, Typeface digitTypeface,
            Typeface labelTypeface, int sizePercent, boolean blur, int digitColor, int labelColor, int dateColor, String dateFormatPattern,
            long alarmTime, boolean blinkColon, boolean showWeekdays, boolean showBattery, boolean silenced, boolean scrollTime) {
        use24Hour = clock24h;
        this.showSeconds = showSeconds;
        this.showWeekdays = showWeekdays;
        showAmPm = !clock24h;
        ClockView.digitTypeface = digitTypeface;
        ClockView.labelTypeface = labelTypeface;
        this.sizePercent = sizePercent;
        this.blur = blur;
        this.digitColor = digitColor;
        this.labelColor = labelColor;
        this.dateColor = dateColor;
        this.dateFormatPattern = dateFormatPattern;
        this.alarmTime = alarmTime;
        colonVisible = false;
        this.blinkColon = blinkColon;
        this.showBattery = showBattery;
        this.silenced = silenced;
        this.showTemplate = showTemplate;
        this.showDate = showDate;
        this.scrollTime = scrollTime;
        
        // Labels are reloaded from the context's resources on every configure().
        mondayLabel = abbreviate(context.getString(R.string.day_monday));
        tuesdayLabel = abbreviate(context.getString(R.string.day_tuesday));
        wednesdayLabel = abbreviate(context.getString(R.string.day_wednesday));
        thursdayLabel = abbreviate(context.getString(R.string.day_thursday));
        fridayLabel = abbreviate(context.getString(R.string.day_friday));
        saturdayLabel = abbreviate(context.getString(R.string.day_saturday));
        sundayLabel = abbreviate(context.getString(R.string.day_sunday));
      
        // Rebuilds paints, formats, icons and sizes so the new settings take effect.
        initialize();
    }

    /**
     * A full initialize() is needed because the alarm text's bounds set the icon size and
     * positions computed in fitText().
     */
    public void setAlarmTime(long milliseconds) {
        alarmTime = milliseconds;
        initialize();
    }

    /**
     * Order matters here: paints and typefaces are set before setScalePercent() because fitText()
     * measures with them, and tick and targetWidth are reset afterwards, so the next updateTime()
     * redraws.
     */
    private void initialize() {
        tintFilter = new PorterDuffColorFilter(labelColor, PorterDuff.Mode.MULTIPLY);
        digitPaint = new Paint();
        labelPaint = new Paint();
        datePaint = new Paint();

        // Size is capped at 90 percent for one manufacturer and at 98 percent otherwise;
        // ScaleListener applies the same caps.
        if (Build.MANUFACTURER.toUpperCase().contains("HTC")) {
            if (sizePercent > 90){
                sizePercent = 90;
            }
        } else {
            if (sizePercent > 98){
                sizePercent = 98;
            }
        }
        // Starting value for pinch scaling, e.g. 90 becomes 0.9.
        scale = sizePercent / 100f;

        // -1 matches no real hour or day, so the first updateTime() computes pm, shortHour and
        // dateText.
        lastHour = -1;
        lastMonthDay = -1;

        digitBounds = new Rect();
        batteryBounds = new Rect();
        weekdayBounds = new Rect();
        amPmBounds = new Rect();
        dateBounds = new Rect();
        zeroBounds = new Rect();
        doubleZeroBounds = new Rect();
        resources = getResources();
        // fitText() replaces these fields with copies scaled to the label height, so decoding here
        // gives each sizing pass the full-size source.
        alarmIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_stat_notify);
        muteIcon = BitmapFactory.decodeResource(resources, R.drawable.mute);
        random = new Random();

        createGestureDetectors();

        if (digitTypeface != null) {
            digitPaint.setTypeface(digitTypeface);
        }
        if (labelTypeface != null) {
            labelPaint.setTypeface(labelTypeface);
            datePaint.setTypeface(labelTypeface);
        }

        time = new Time();

        // The template has the same layout as the formatted time; it sets the width the digits are
        // fitted to and is drawn dimmed behind them.
        if (showSeconds) {
            timeTemplate = "88:88:88";
        } else {
            timeTemplate = "88:88";
        }

        // Hours use unpadded H or h, so 9:05 is one digit shorter than the template, which
        // shortHour compensates for. The 12-hour alarm format adds the marker, e.g. 7:30 AM.
        if (use24Hour) {
            alarmFormat = new SimpleDateFormat("H:mm", Locale.ROOT);
            if (showSeconds) {
                timeFormat = new SimpleDateFormat("H:mm:ss", Locale.ROOT);
            } else {
                timeFormat = new SimpleDateFormat("H:mm", Locale.ROOT);
            }
        } else {
            alarmFormat = new SimpleDateFormat("h:mm aa", Locale.ROOT);
            if (showSeconds) {
                timeFormat = new SimpleDateFormat("h:mm:ss", Locale.ROOT);
            } else {
                timeFormat = new SimpleDateFormat("h:mm", Locale.ROOT);
            }
        }

        // An alarmTime of 0 means no alarm; a placeholder string still sizes the icons and is
        // drawn dimmed.
        if (alarmTime != 0) {
            alarmTimeText = alarmFormat.format(alarmTime);
        } else {
            alarmTimeText = "88:8888";
        }

        // Runs fitText() with the capped percent; this must come after the typefaces are applied.
        setScalePercent(sizePercent);

        digitPaint.setColor(digitColor);
        labelPaint.setColor(labelColor);
        datePaint.setColor(dateColor);
        digitPaint.setAntiAlias(true);
        labelPaint.setAntiAlias(true);
        datePaint.setAntiAlias(true);

        // An inner blur softens the digit edges, with a smaller radius when seconds are shown,
        // since the wider template yields smaller digits.
        if (blur) {
            if (showSeconds) {
                digitPaint.setMaskFilter(new BlurMaskFilter(7f, BlurMaskFilter.Blur.INNER));
            } else {
                digitPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.INNER));
            }
        }

        // -1 never equals a real second or minute, so the next updateTime() passes its change
        // test.
        tick = -1;
        targetWidth = -1;

        invalidate();
    }

    /**
     * Does nothing while width is 0, i.e. before onMeasure(). It searches linearly, growing the
     * text size by 1 until the template reaches widthPercent of the width; e.g. width 1000 at 90
     * stops at the first size measuring 900 or more.
     */
    private void fitText(double widthPercent) {
        if (width > 0) {
            double ratio = widthPercent / 100;

            // Find the largest font first
            tick = 0;
            digitPaint.setTextSize(0);
            labelPaint.setTextSize(0);

            // Grow the text size one step at a time
            do {
                tick++;
                digitPaint.setTextSize(tick);
            } while (digitPaint.measureText(timeTemplate) < width * ratio);

            digitPaint.getTextBounds(timeTemplate, 0, timeTemplate.length(), digitBounds);

            // Labels and date are one tenth of the digit size, by integer division: size 153 gives
            // 15.
            labelPaint.setTextSize(tick / 10);
            datePaint.setTextSize(tick / 10);

            // The width of twelve zeros sets the x offset of the battery text.
            datePaint.getTextBounds("000000000000", 0, 12, batteryBounds);
            // Only the first character is measured; its height sizes the weekday row.
            labelPaint.getTextBounds("MON", 0, 1, weekdayBounds);
            // Seven labels span the digit width less 30 in six gaps, e.g. bounds width 630 gives
            // 100.
            dayWidth = (digitBounds.right - digitBounds.left - 30) / 6;

            labelPaint.getTextBounds("AM", 0, 1, amPmBounds);

            // Leaves room for the AM/PM column and 40 px of gaps, e.g. 0.9 * 1000 - 30 - 40 = 830.
            targetWidth = ratio * width - (amPmBounds.right - amPmBounds.left) - 40;

            // Largest font found, now scale it down to fit everything inside
            tick = 0;
            // Restarts from size 1 and stops at the first size whose template width reaches
            // targetWidth.
            do {
                tick++;
                digitPaint.setTextSize(tick);
            } while (digitPaint.measureText(timeTemplate) < targetWidth);

            digitPaint.getTextBounds(timeTemplate, 0, timeTemplate.length(), digitBounds);

            dayWidth = (digitBounds.right - digitBounds.left - 30) / 6;

            // The alarm text's height at label size becomes the side length of both square icons.
            labelPaint.getTextBounds(alarmTimeText, 0, alarmTimeText.length(), dateBounds);
            alarmIcon = Bitmap.createScaledBitmap(alarmIcon, dateBounds.bottom - dateBounds.top, dateBounds.bottom - dateBounds.top, false);
            muteIcon = Bitmap.createScaledBitmap(muteIcon, dateBounds.bottom - dateBounds.top, dateBounds.bottom - dateBounds.top, false);

            // Centers the digits, then shifts them left by 20 plus the AM width so the marker
            // column fits on the right. bounds.top is negative, so with height 400 and digits from
            // -100 to 0, textY is (400 + 100) / 2 = 250.
            textX = (width - (digitBounds.right - digitBounds.left)) / 2 - 20 - (amPmBounds.right - amPmBounds.left);
            textY = (height - (digitBounds.top - digitBounds.bottom)) / 2;

            // Total height of digits, alarm row and weekday row plus the 20 and 15 px gaps;
            // scrolling resets the baseline to this value.
            contentHeight = digitBounds.height() + dateBounds.height() + weekdayBounds.height() + 20 + 15;

            digitPaint.getTextBounds("0", 0, 1, zeroBounds);
            digitPaint.getTextBounds("00", 0, 2, doubleZeroBounds);
            // For example, "00" measuring 118 and "0" measuring 60 give 58, which includes the
            // spacing between digits.
            extraDigitWidth = doubleZeroBounds.width() - zeroBounds.width();
            // The sizing used tick as a counter, so the next update redraws.
            tick = -1;
        }

    }

    /**
     * Both detectors get every event, and returning true keeps the view receiving the rest of each
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        return true;
    }

    /**
     * Each pinch step multiplies scale by the gesture factor, clamps it to 0.1 to 1.0 and then to
     * the size cap, and refits the text live; e.g. 0.9 * 1.2 = 1.08 becomes 1.0, then 0.98, giving
     * 98.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scale = Math.max(0.1f, Math.min(scale, 1.0f));

            if (Build.MANUFACTURER.toUpperCase().contains("HTC")) {
                if (scale > 0.9f) {
                    scale = 0.9f;
                }
            } else {
                if (scale > 0.98f) {
                    scale = 0.98f;
                }
            }
            
            setScalePercent((int) Math.abs(scale * 100));

            return true;
        }
        
        /**
         * Reports the final percent to scaledListener, which must be set before a pinch ends.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (Build.MANUFACTURER.toUpperCase().contains("HTC")) {
                if (scale > 0.9f) {
                    scale = 0.9f;
                }
            } else {
                if (scale > 0.98f) {
                    scale = 0.98f;
                }
            }
            
            scaledListener.onScaled((int) Math.abs(scale * 100));
            invalidate();
        }
    }

    /**
     * New detectors are created on every initialize(), each with a fresh listener.
     */
    private void createGestureDetectors() {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Refits the text but leaves sizePercent and scale unchanged.
     */
    public void setScalePercent(int percent) {
        fitText(percent);
        invalidate();
    }

    public void updateTime(int _batteryLevel, boolean ignoreLastValues) {
        batteryLevel = _batteryLevel;
        time.setToNow();

        // With seconds or a blinking colon, the update runs once per new second, otherwise once
        // per new minute; ignoreLastValues forces it. For example, blinking without seconds at
        // 10:15:07 with tick 6 redraws and sets tick to 7.
        if ((time.second != tick && (showSeconds || blinkColon)) || (time.minute != tick && (!showSeconds && !blinkColon)) || ignoreLastValues) {
            timeText = timeFormat.format(time.toMillis(false));
            // Every other redrawing update replaces the colons with spaces, which makes them
            // blink.
            if (blinkColon) {
                if (colonVisible) {
                    timeText = timeText.replace(':', ' ');
                }

                colonVisible = !colonVisible;
            }

            // pm and shortHour depend only on the hour, so they are recomputed only when it
            // changes.
            if (lastHour != time.hour) {
                if (time.hour >= 12) {
                    pm = true;
                } else {
                    pm = false;
                }

                lastHour = time.hour;

                // Hours shown with a single digit get shifted by one digit width
                if (use24Hour && lastHour < 10 || !use24Hour && (lastHour > 0 && lastHour < 10 || lastHour >= 13 && lastHour < 22)) {
                    shortHour = true;
                } else {
                    shortHour = false;
                }
            }

            // The date is formatted once per day with the Android DateFormat pattern and
            // uppercased.
            if (lastMonthDay != time.monthDay) {
                dateText = DateFormat.format(dateFormatPattern, time.toMillis(false)).toString().toUpperCase(Locale.ROOT);
                lastMonthDay = time.monthDay;
            }

            // tick records the unit just drawn. When scrolling, the baseline moves down 0.25 px
            // per second update or 15 px per minute update.
            if (showSeconds || blinkColon) {
                tick = time.second;
                if (scrollTime) {
                    textY += 0.25;
                }
            } else {
                tick = time.minute;
                if (scrollTime) {
                    textY += 15;
                }
            }

            // Once the baseline reaches the bottom, less the weekday row and a 15 px margin, it
            // jumps back to contentHeight near the top.
            if (scrollTime && textY >= height - 15 - weekdayBounds.height()) {
                textY = contentHeight;
            }

            invalidate();
        }
    }

    /**
     * dow uses Time.weekDay numbering, 0 for Sunday; today's label is drawn at full opacity and
     * the others at dimAlpha. The time is read afresh on each call.
     */
    private void setWeekdayAlpha(int dow) {
        time.setToNow();
        
        if (dow == time.weekDay) {
            labelPaint.setAlpha((int) (255 * opacity));
        } else {
            labelPaint.setAlpha(dimAlpha);
        }
    }

    /**
     * opacity is a 0 to 1 factor on 255 for lit elements, and dimAlpha is the raw alpha for unlit
     * ones.
     */
    public void setBrightness(float opacity, int dimAlpha) {
        this.opacity = opacity;
        this.dimAlpha = dimAlpha;

        invalidate();
    }

    /**
     * The size is taken straight from the specs, and every measure pass reruns initialize(),
     * rebuilding the paints and refitting the text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        initialize();
    }

    /**
     * The template is drawn first so the lit time appears on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showTemplate) {
            digitPaint.setAlpha(dimAlpha);
            canvas.drawText(timeTemplate, textX, textY, digitPaint);
        }

        digitPaint.setAlpha((int) (255 * opacity));
        if (timeText != null) {
            // Shifting by one digit width aligns a one-digit hour with the template's second
            // digit.
            if (shortHour) {
                canvas.drawText(timeText, textX + extraDigitWidth, textY, digitPaint);
            } else {
                canvas.drawText(timeText, textX, textY, digitPaint);
            }
        }

        if (showDate) {
            datePaint.setAlpha((int) (255 * opacity));
            if (dateText != null) {
                // digitBounds.top is negative, so this baseline sits 20 px above the top of the
                // digits, the row shared by battery, icons and alarm text.
                canvas.drawText(dateText, textX + 15, textY + digitBounds.top - 20, datePaint);
            }
        }

        // The mute icon is lit while the clock keeps the device silent.
        if (silenced) {
            labelPaint.setAlpha((int) (255 * opacity));
        } else {
            labelPaint.setAlpha(dimAlpha);
        }

        // The tint is applied only while drawing icons and cleared before any text is drawn.
        labelPaint.setColorFilter(tintFilter);
        // The mute icon sits left of the alarm text, two icon widths beyond its start, on the row
        // above the digits.
        canvas.drawBitmap(muteIcon, textX + digitBounds.right - (dateBounds.right - dateBounds.left) - (dateBounds.bottom - dateBounds.top) * 3 - 10,
                textY + digitBounds.top - 20 - (dateBounds.bottom - dateBounds.top), labelPaint);
        
        labelPaint.setColorFilter(null);
        labelPaint.setColorFilter(null);

        // The alarm icon and text are lit only when an alarm time is set.
        if (alarmTime != 0) {
            labelPaint.setAlpha((int) (255 * opacity));
        } else {
            labelPaint.setAlpha(dimAlpha);
        }

        labelPaint.setColorFilter(tintFilter);
        canvas.drawBitmap(alarmIcon, textX + digitBounds.right - (dateBounds.bottom - dateBounds.top), textY + digitBounds.top - 20 - (dateBounds.bottom - dateBounds.top), labelPaint);
        labelPaint.setColorFilter(null);
        
        if (alarmTimeText != null) {
            canvas.drawText(alarmTimeText, textX + digitBounds.right - (dateBounds.right - dateBounds.left) - (dateBounds.bottom - dateBounds.top) - 10,
                    textY + digitBounds.top - 20, labelPaint);
        }

        // The battery text starts the width of twelve zeros right of textX on the top row.
        if (showBattery) {
            labelPaint.setAlpha((int) (255 * opacity));
            canvas.drawText(batteryLabel + ": " + batteryLevel + "%", textX + (batteryBounds.right - batteryBounds.left) + 15, textY + digitBounds.top - 20, labelPaint);
        }

        // AM is placed near the top of the marker column and PM 20 px above the baseline; only the
        // current one is lit.
        if (showAmPm) {
            if (!pm) {
                labelPaint.setAlpha((int) (255 * opacity));
            } else {
                labelPaint.setAlpha(dimAlpha);
            }

            canvas.drawText("AM", textX + 20 + (digitBounds.right - digitBounds.left), textY - (digitBounds.bottom - digitBounds.top) + (amPmBounds.bottom - amPmBounds.top) + 20, labelPaint);

            if (pm) {
                labelPaint.setAlpha((int) (255 * opacity));
            } else {
                labelPaint.setAlpha(dimAlpha);
            }

            canvas.drawText("PM", textX + 20 + (digitBounds.right - digitBounds.left), textY - 20, labelPaint);
        }

        if (showWeekdays) {
            // For the US country the week starts on Sunday, otherwise on Monday; labels step right
            // by dayWidth.
            if (Locale.getDefault().getISO3Country().matches(Locale.US.getISO3Country())) {
                setWeekdayAlpha(0);
                canvas.drawText(sundayLabel, textX + 15, textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(1);
                canvas.drawText(mondayLabel, textX + 15 + dayWidth, textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(2);
                canvas.drawText(tuesdayLabel, textX + 15 + (dayWidth * 2), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(3);
                canvas.drawText(wednesdayLabel, textX + 15 + (dayWidth * 3), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(4);
                canvas.drawText(thursdayLabel, textX + 15 + (dayWidth * 4), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(5);
                canvas.drawText(fridayLabel, textX + 15 + (dayWidth * 5), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(6);
                canvas.drawText(saturdayLabel, textX + 15 + (dayWidth * 6), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
            } else {
                setWeekdayAlpha(1);
                canvas.drawText(mondayLabel, textX + 15, textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(2);
                canvas.drawText(tuesdayLabel, textX + 15 + dayWidth, textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(3);
                canvas.drawText(wednesdayLabel, textX + 15 + (dayWidth * 2), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(4);
                canvas.drawText(thursdayLabel, textX + 15 + (dayWidth * 3), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(5);
                canvas.drawText(fridayLabel, textX + 15 + (dayWidth * 4), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(6);
                canvas.drawText(saturdayLabel, textX + 15 + (dayWidth * 5), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);
                setWeekdayAlpha(0);
                canvas.drawText(sundayLabel, textX + 15 + (dayWidth * 6), textY + 15 + (weekdayBounds.bottom - weekdayBounds.top), labelPaint);

            }
        }
    }

    /**
     * Strings of up to three characters are kept whole; longer ones are cut to three. Both are
     * uppercased with the default locale.
     */
    private String abbreviate(String day) {
        if(day.length() < 4){
            return  day.toUpperCase();
        }
        
        return day.substring(0, 3).toUpperCase();
    }

    /**
     * Only single taps and long presses are forwarded, so tapListener must be set before the user
     * touches the view.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            tapListener.onLongTap();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            return;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            tapListener.onSingleTap();
            return false;
        }
    }
}
