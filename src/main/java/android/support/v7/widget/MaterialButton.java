/*
 * A button that, below API 21 and when its frame attribute is on, draws its own rounded, shadowed
 * background in theme colors and animates the shadow when pressed. The constructors all go through
 * initialize. It saves the padding, reads the normal and highlight colors from the theme, and
 * mixes them with blend into the pressed color. It then reads the frame flag and builds the color
 * list and backgrounds in initializeShadows. Each time setPressed later swaps the background, it
 * restores the saved padding. On API 21 and above only the color list is built and the inherited
 * background stays.
 */
package android.support.v7.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.solvetor.R;

public class MaterialButton extends android.support.v7.widget.AppCompatButton
{
    private int colorNormal;
    private int colorPressedRaw;
    /**
     * The normal color mixed with the highlight by blend, weighted by their alphas; it is the
     * pressed entry of colorStateList.
     */
    private int colorPressed;
    private boolean drawFrame = true;
    private ColorStateList colorStateList;
    /**
     * Padding as it stood after the superclass constructor. Setting a background can replace a
     * view's padding with the drawable's own, so every background swap here sets these four values
     * again.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public MaterialButton(Context context)
    {
        super(context);
        initialize(context, null, 0);
    }
    public MaterialButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context, attrs, 0);
    }
    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr)
    {
        paddingLeft = this.getPaddingLeft();
        paddingRight = this.getPaddingRight();
        paddingTop =this.getPaddingTop();
        paddingBottom = this.getPaddingBottom();

        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true the attribute is followed to its final value, and data is read as
        // an ARGB int, which holds when that value is a color.
        theme.resolveAttribute(R.attr.colorButtonNormal, typedValue, true);
        colorNormal = typedValue.data;
        typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
        colorPressedRaw = typedValue.data;
        colorPressed = blend(colorNormal, colorPressedRaw);
        // Passing 0 as the default style resource means only the XML attributes and defStyleAttr's
        // theme style feed this array; without attrs the frame flag keeps its default of true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialButton, defStyleAttr, 0);
        if (a != null)
        {
            // first attribute of the MaterialButton styleable: whether to draw the frame
            drawFrame = a.getBoolean(0, true);
            // TypedArrays are pooled, so it is returned once the one value is read.
            a.recycle();
        }
        // Runs last because it needs colorNormal, colorPressed and drawFrame to be set above.
        initializeShadows(context);
    }
    private void initializeShadows(Context context)
    {
        // A ColorStateList takes the first state spec that matches, so the pressed entry comes
        // before the enabled one, which would match a pressed enabled button too.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { android.R.attr.state_enabled}  // enabled
        };

        // Colors line up with the states above by index: pressed gets colorPressed and enabled
        // gets colorNormal.
        int[] colors = new int[] {
                this.colorPressed,
                this.colorNormal
        };

        this.colorStateList = new ColorStateList(states, colors);
        if (Build.VERSION.SDK_INT < 21)
        {
            // A static hook, so it is shared by every instance, and each button built below API 21
            // sets it again with a plain drawRoundRect.
            RoundRectDrawableWithShadow.sRoundRectHelper = new RoundRectDrawableWithShadow.RoundRectHelper() {
                @Override
                public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius,
                                          Paint paint) {
                    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                }
            };
        }
        if (Build.VERSION.SDK_INT < 21 && drawFrame)
        {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The pressed and normal drawables differ only in their middle dp value, 4 against 2;
            // setPressed animates between those same two values.
            RoundRectDrawableWithShadow pressedState = new RoundRectDrawableWithShadow(context.getResources(),
                                                                 colorStateList,
                                                                 pxFromDp(this.getContext(), 2),
                                                                 pxFromDp(this.getContext(), 4),
                                                                 pxFromDp(this.getContext(), 4));
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedState);
            RoundRectDrawableWithShadow normalState = new RoundRectDrawableWithShadow(context.getResources(),
                    colorStateList,
                    pxFromDp(this.getContext(), 2),
                    pxFromDp(this.getContext(), 2),
                    pxFromDp(this.getContext(), 4));
            // An empty state set matches any state, so it has to be added after the pressed entry
            // or it would hide it.
            stateListDrawable.addState(new int[]{}, normalState);
            // The background starts as the normal drawable; the pressed look comes from the
            // animation in setPressed.
            setBackgroundDrawable(normalState);
            this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
    /**
     * Below API 21 with the frame on, every press change starts a 200 ms animation. On each frame
     * it builds a new shadow drawable whose middle dp value runs from 2 to 4 on press and from 4
     * to 2 on release, sets it as the background and restores the saved padding. Under the default
     * accelerate-decelerate curve the value is 3 dp halfway through.
     */
    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
        if(Build.VERSION.SDK_INT < 21 && drawFrame)
        {
            if(pressed)
            {
                ValueAnimator anim = ValueAnimator.ofFloat(2, 4).setDuration(200);
                anim.addUpdateListener(valueAnimator -> {
                    RoundRectDrawableWithShadow button = new RoundRectDrawableWithShadow(getContext().getResources(),
                            colorStateList,
                            pxFromDp(getContext(), 2),
                            pxFromDp(getContext(), (float) valueAnimator.getAnimatedValue()),
                            pxFromDp(getContext(), 4));
                    setBackgroundDrawable(button);
                    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                });
                anim.start();
            }
            else
            {
                ValueAnimator anim = ValueAnimator.ofFloat(4, 2).setDuration(200);
                anim.addUpdateListener(valueAnimator -> {
                    RoundRectDrawableWithShadow button = new RoundRectDrawableWithShadow(getContext().getResources(),
                            colorStateList,
                            pxFromDp(getContext(), 2),
                            pxFromDp(getContext(), (float) valueAnimator.getAnimatedValue()),
                            pxFromDp(getContext(), 4));
                    setBackgroundDrawable(button);
                    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                });
                anim.start();
            }
        }
    }

    /**
     * The result is a float with no rounding; for example, 4 dp at density 2.0 gives 8.0 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each channel is averaged with weights taken from the two alphas, and the result keeps the
     * larger alpha; the int casts truncate. Example: alphas 255 and 85 give weights 0.75 and 0.25,
     * so red values of 200 and 0 become 150, with alpha 255.
     */
    public static int blend(int color1, int color2)
    {
        double a = Color.alpha(color1) / (double)(Color.alpha(color1) + Color.alpha(color2));
        double b = Color.alpha(color2) / (double)(Color.alpha(color1) + Color.alpha(color2));
        double r = (Color.red(color1) * a) + (Color.red(color2) * b);
        double g = (Color.green(color1) * a) + (Color.green(color2) * b);
        double b2 = (Color.blue(color1) * a) + (Color.blue(color2) * b);
        double newAlpha = Math.max(Color.alpha(color1), Color.alpha(color2));
        return Color.argb((int)newAlpha, (int)r, (int)g, (int)b2);
    }

    /**
     * ratio weights color1 and 1 - ratio weights color2. Alpha is dropped, so the result is
     * opaque. Example: with ratio 0.25, red values of 200 and 100 give 50 + 75 = 125.
     */
    public static int merge(final int color1, final int color2, final float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
        final float g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio;
        final float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }
}
