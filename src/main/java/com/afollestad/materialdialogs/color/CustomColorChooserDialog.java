/*
 * Builder collects the title, colours, preselected colour and tool, and button texts from an
 * activity that is also the callback. show runs the private constructor, which builds every view
 * and the dialog at once, and then shows the dialog. Clicks on swatches and tools write the shared
 * color and drawType fields and call mark, which restyles every child from those fields. The
 * positive button reads the fields when it is pressed. Six builder setters accept an option and
 * return without storing it.
 */
package com.afollestad.materialdialogs.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvetor.R;

/**
 * The drawing colour and tool chooser: a grid of colour swatches and the three tools in a
 * MaterialDialog. Done hands the chosen colour and tool to the activity's ColorCallback; Cancel
 * only closes. Each swatch is tagged with its colour (an Integer) and each tool with its DrawType.
 */
public class CustomColorChooserDialog {

    public enum DrawType { PEN, ERASER, MARKER }

    public interface ColorCallback {
        void onColorSelection(@NonNull CustomColorChooserDialog dialog, @ColorInt int selectedColor, DrawType drawType);
    }

    // Icon and label of each tool, in DrawType order.
    private static final int[] TOOL_ICONS = {R.drawable.ic_pencil, R.drawable.ic_eraser, R.drawable.ic_marker};
    private static final int[] TOOL_LABELS = {R.string.label_pen, R.string.label_eraser, R.string.label_marker};

    private final MaterialDialog dialog;
    private final GridLayout swatches;
    private final LinearLayout tools;
    private final float density;
    /**
     * The chosen colour and tool are set by the builder, changed by each click, and read by mark
     * and by the Done handler.
     */
    private int color;
    private DrawType drawType;

    private CustomColorChooserDialog(Builder builder) {
        Context context = builder.activity;
        // Density is read first because every dp call below scales by it. At density 2.625, dp(48)
        // rounds 126.0 to 126 pixels.
        density = context.getResources().getDisplayMetrics().density;
        color = builder.preselect;
        drawType = builder.drawType;

        swatches = new GridLayout(context);
        // With four swatches per row, ten colours fill two rows and put two in a third.
        swatches.setColumnCount(4);
        for (int each : builder.colors) {
            View swatch = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(each);
            swatch.setBackground(circle);
            // The click handler and mark both read the colour back from this tag and unbox it to
            // compare as an int.
            swatch.setTag(each);
            swatch.setOnClickListener(v -> {
                color = (Integer) v.getTag();
                mark();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each cell takes 48dp plus 4dp on both sides, 56dp in all, so a row of four is 224dp
            // wide.
            params.width = params.height = dp(48);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            swatches.addView(swatch, params);
        }

        tools = new LinearLayout(context);
        for (DrawType type : DrawType.values()) {
            TextView tool = new TextView(context);
            // This indexes by ordinal, so a new DrawType constant needs an icon and a label at the
            // same position, or this line throws.
            tool.setText(TOOL_LABELS[type.ordinal()]);
            tool.setCompoundDrawablesWithIntrinsicBounds(0, TOOL_ICONS[type.ordinal()], 0, 0);
            tool.setGravity(Gravity.CENTER);
            tool.setPadding(dp(8), dp(8), dp(8), dp(8));
            tool.setTag(type);
            tool.setOnClickListener(v -> {
                drawType = (DrawType) v.getTag();
                mark();
            });
            // Zero width with weight 1 splits the row into equal thirds.
            tools.addView(tool, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(swatches);
        content.addView(tools, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This runs once before any click, so the preselected colour and tool already show as
        // chosen. A preselect that matches no swatch leaves every swatch unringed.
        mark();

        dialog = new MaterialDialog.Builder(context)
            .title(builder.title)
            .customView(content, true)
            .positiveText(builder.doneButton)
            .negativeText(builder.cancelButton)
            .onPositive((d, which) -> builder.callback.onColorSelection(this, color, drawType))
            .build();
    }

    /** The MaterialDialog that shows the chooser; its custom view holds the swatches and tools. */
    public MaterialDialog getDialog() {
        return dialog;
    }

    /**
     * Selects the swatch of the chosen colour, ringed in black or white against its own colour,
     * and the chosen tool, on a grey background.
     */
    private void mark() {
        // Every swatch is restyled on each call, so the previously chosen one loses its ring
        // without being tracked.
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            int each = (Integer) swatch.getTag();
            swatch.setSelected(each == color);
            // This weighs brightness out of 255000 and counts anything above half as light. Yellow
            // (255,255,0) gives 225930, so it gets a black ring; blue (0,0,255) gives 29070, so it
            // gets a white ring.
            boolean light = Color.red(each) * 299 + Color.green(each) * 587 + Color.blue(each) * 114 > 128000;
            ((GradientDrawable) swatch.getBackground()).setStroke(swatch.isSelected() ? dp(4) : dp(1),
                swatch.isSelected() ? (light ? Color.BLACK : Color.WHITE) : Color.LTGRAY);
        }
        for (int i = 0; i < tools.getChildCount(); i++) {
            View tool = tools.getChildAt(i);
            // Enum constants are single instances, so comparing the tag by identity is enough. A
            // null drawType matches no tool.
            tool.setSelected(tool.getTag() == drawType);
            tool.setBackgroundColor(tool.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }

    private int dp(int value) {
        // At density 1.5, dp(1) gives 2 pixels, because Math.round rounds 1.5 up.
        return Math.round(value * density);
    }

    public static class Builder {
        private final AppCompatActivity activity;
        private final ColorCallback callback;
        private final int title;
        /**
         * Without customColors the grid stays empty and only the tools show.
         */
        private int[] colors = new int[0];
        private int preselect;
        private DrawType drawType = DrawType.PEN;
        private int doneButton = R.string.md_done_label;
        private int cancelButton = R.string.md_cancel_label;

        /**
         * The intersection bound makes the caller pass an activity that also implements
         * ColorCallback, so one object fills both fields.
         */
        public <T extends AppCompatActivity & ColorCallback> Builder(@NonNull T activity, @StringRes int title) {
            this.activity = activity;
            this.callback = activity;
            this.title = title;
        }

        /** The colours shown; sub colours are not offered. */
        public Builder customColors(int[] colors, int[][] subColors) {
            this.colors = colors;
            return this;
        }

        public Builder preselect(@ColorInt int color) {
            preselect = color;
            return this;
        }

        /**
         * A null here selects no tool, and Done then reports null unless a tool is tapped.
         */
        public Builder drawTypeSelected(DrawType drawType) {
            this.drawType = drawType;
            return this;
        }

        public Builder doneButton(@StringRes int text) {
            doneButton = text;
            return this;
        }

        public Builder cancelButton(@StringRes int text) {
            cancelButton = text;
            return this;
        }

        // The chooser has one page, no colour input and plain buttons, so these change nothing.

        public Builder titleSub(@StringRes int titleSub) {
            return this;
        }

        public Builder accentMode(boolean accentMode) {
            return this;
        }

        public Builder allowUserColorInputAlpha(boolean allow) {
            return this;
        }

        public Builder allowUserColorInput(boolean allow) {
            return this;
        }

        public Builder backButton(@StringRes int text) {
            return this;
        }

        public Builder dynamicButtonColor(boolean dynamic) {
            return this;
        }

        public CustomColorChooserDialog show() {
            CustomColorChooserDialog chooser = new CustomColorChooserDialog(this);
            // The returned chooser exposes the already built dialog through getDialog.
            chooser.dialog.show();
            return chooser;
        }
    }
}
