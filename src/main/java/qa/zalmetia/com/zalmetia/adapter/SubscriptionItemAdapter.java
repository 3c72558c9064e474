/*
 * Lists subscription plans built from Datum items, pairing each plan with a price string from a
 * separate list at the same index. getView reuses or inflates custom_row_lv_subscription_plan,
 * then sets fonts and texts. It colours the title and the price background according to whether
 * QAUserManager reports an expired subscription or a trial user. A discount label appears only for
 * a nonzero discount. The price list must hold at least as many entries as the item list, in the
 * same order.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.Datum;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * <h1>SubscriptionItemAdapter</h1>
 * <p>
 * Listing of Subscription Items
 */

public class SubscriptionItemAdapter extends ArrayAdapter<Datum> {

    /**
     * Holds the price background of the most recently bound row; it is reassigned on every getView
     * call.
     */
    GradientDrawable bgShape;

    Context mContext;

    /**
     * Display prices aligned by index with the Datum items.
     */
    List<String> itemPriceList;

    public SubscriptionItemAdapter(Context context, int resource, List<Datum> items, List<String> priceList) {
        super(context, resource, items);
        itemPriceList = priceList;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            // Inflating with a null parent means the root's layout_* attributes are not applied to
            // the row.
            v = vi.inflate(R.layout.custom_row_lv_subscription_plan, null);

        }

        TextView planType = (TextView) v.findViewById(R.id.tv_plan_title);
        TextView planPrices = (TextView) v.findViewById(R.id.tv_plan_price);
        TextView discount = (TextView) v.findViewById(R.id.tv_plan_discount);

        planType.setTypeface(FontUtils.getEnglishFont500(getContext()));
        planPrices.setTypeface(FontUtils.getEnglishFont500(getContext()));
        discount.setTypeface(FontUtils.getEnglishFont500(getContext()));

        planType.setText(getItem(position).getTitle());
        System.out.println("KIMBA TITLE" + getItem(position).getTitle() + " pos" + position);
        // The price is taken by position, so a shorter price list throws IndexOutOfBoundsException
        // for later rows.
        planPrices.setText(itemPriceList.get(position));


        // Expired or trial users see a black title on an orange price badge; everyone else sees
        // both the title and the badge in gray.
        if (QAUserManager.getInstance().isSubscriptionExpired() || QAUserManager.getInstance().isTrialUser()) {
            planType.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_black_2));
            // getCurrent() returns the drawable currently shown by the background, which must be a
            // GradientDrawable for this cast to succeed.
            bgShape = (GradientDrawable) planPrices.getBackground().getCurrent();
            bgShape.setColor(ContextCompat.getColor(getContext(), R.color.orange));
        } else {
            bgShape = (GradientDrawable) planPrices.getBackground().getCurrent();
            planType.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_gray_2));
            bgShape.setColor(ContextCompat.getColor(getContext(), R.color.text_color_gray_2));
        }

        // The discount is truncated to an int, so a value of 15 shows "15% discount".
        if (getItem(position).getDiscount().intValue() != 0) {
            discount.setText(Integer.toString(getItem(position).getDiscount().intValue()) + "% discount");
            discount.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden because recycled rows keep their previous
            // discount text.
            discount.setText("");
            discount.setVisibility(View.GONE);
        }

        return v;
    }
}
