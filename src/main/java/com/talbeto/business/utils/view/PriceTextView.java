/*
 * Shows one labelled price or estimate in an inflated TextView, with the number drawn larger, in
 * bold and in colorBlue. Each constructor inflates the layout and keeps its TextView. Each setter
 * then builds a SpannableStringBuilder from a fixed Chinese label, a tab, the given string and a
 * unit, and replaces the whole text. Span offsets are hard-coded as the label length plus one tab,
 * so they cover exactly the number only while the labels stay as written.
 */
package com.talbeto.business.utils.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talbeto.business.R;

public class PriceTextView extends LinearLayout {
    /**
     * Set by every constructor through initAttr and written by every setter; each call replaces
     * what the last one showed.
     */
    private TextView textView;
    /**
     * RelativeSizeSpan factor for the number: 1.15 draws it 15% larger than the label and unit.
     */
    private float textSizeFloat = 1.15f;


    /**
     * Every constructor calls initAttr, so the layout is inflated however the view is created;
     * attrs is passed on but not read.
     */
    public PriceTextView(Context context) {
        super(context);
        initAttr(context, null);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    /**
     * Inflates with attachToRoot true, so the layout's content becomes a child of this view and
     * the returned view is this layout, in which R.id.textView is looked up.
     */
    private void initAttr(final Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_price_textview, this, true);
        textView = view.findViewById(R.id.textView);
    }


    /**
     * Shows a 重物 price per kilogram; type 1 and every other type build the same text and spans.
     * price must not be null, since its length sets where the spans end.
     */
    public void setWeightPrice(int type, String price) {
        if (type == 1)
        {
            int length = price.length();
            // For price "12.5" the text is 重物, tab, 12.5, tab, 元/Kg; the two label characters and
            // the tab take offsets 0 to 2, so the number spans [3, 7).
            SpannableStringBuilder builder = new SpannableStringBuilder("重物" + "\t" + price + "\t" + "元/Kg");
            RelativeSizeSpan weightSizeSpan = new RelativeSizeSpan(textSizeFloat);
            // The size, bold and colour spans share the range [3, 3 + length) and use
            // SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge is not styled.
            builder.setSpan(weightSizeSpan, 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } else {
            int length = price.length();
            SpannableStringBuilder builder = new SpannableStringBuilder("重物" + "\t" + price + "\t" + "元/Kg");
            RelativeSizeSpan weightSizeSpan = new RelativeSizeSpan(textSizeFloat);
            builder.setSpan(weightSizeSpan, 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }

    /**
     * Shows a 轻物 price whose unit depends on type: 1 gives 元/m³ and any other value gives 元/件. The
     * styled range is [3, 3 + length) in both cases.
     */
    public void setSpacePrice(int type, String price) {
        if (type == 1)
        {
            int length = price.length();
            SpannableStringBuilder builder = new SpannableStringBuilder("轻物" + "\t" + price + "\t" + "元/m³");
            RelativeSizeSpan weightSizeSpan = new RelativeSizeSpan(textSizeFloat);
            builder.setSpan(weightSizeSpan, 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);

        } else {
            int length = price.length();
            SpannableStringBuilder builder = new SpannableStringBuilder("轻物" + "\t" + price + "\t" + "元/件");
            RelativeSizeSpan weightSizeSpan = new RelativeSizeSpan(textSizeFloat);
            builder.setSpan(weightSizeSpan, 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);

        }
    }

    /**
     * The label 预计重量： is five characters and is followed by a tab, so the value starts at offset
     * 6; for "30" the spans cover [6, 8), and Kg follows directly with no tab and no styling.
     */
    public void setEstimatedWeight(String price) {
        int length = price.length();
        SpannableStringBuilder builder = new SpannableStringBuilder("预计重量：" + "\t" + price + "Kg");
        RelativeSizeSpan weightSizeSpan = new RelativeSizeSpan(textSizeFloat);
        builder.setSpan(weightSizeSpan, 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);

    }

    /**
     * Built the same way as setEstimatedWeight, with 预计体积： as the label and m³ placed directly
     * after the value.
     */
    public void setEstimatedVolume(String price) {
        int length = price.length();
        SpannableStringBuilder builder = new SpannableStringBuilder("预计体积：" + "\t" + price + "m³");
        RelativeSizeSpan weightSizeSpan = new RelativeSizeSpan(textSizeFloat);
        builder.setSpan(weightSizeSpan, 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);

    }

    /**
     * Built the same way as the other estimate setters, with 预计数量： and 件; a value of "100" is
     * styled over [6, 9).
     */
    public void setEstimatedCount(String price) {
        int length = price.length();
        SpannableStringBuilder builder = new SpannableStringBuilder("预计数量：" + "\t" + price + "件");
        RelativeSizeSpan weightSizeSpan = new RelativeSizeSpan(textSizeFloat);
        builder.setSpan(weightSizeSpan, 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 6, 6 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);

    }

}
