/*
 * A SimpleAdapter that gives list rows 3 and 4 a smaller, faded look. Those rows show the icon at
 * 75% opacity, the frame scaled to 80%, and text at 60% opacity and 14dip with no padding. Row 4
 * also hides its top divider. Every other row keeps 18sp text with 12dp start padding.
 */
package com.obrerix.history;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class CustomSimpleAdapter extends SimpleAdapter {

    CustomSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The base adapter hands back recycled views as they are, so the look that positions 3 and
        // 4 change is first reset to the layout's.
        View v = super.getView(position, convertView, parent);

        TextView muted = (TextView) v.findViewById(R.id.tvItem);
        v.findViewById(R.id.itemIcon).setAlpha(1f);
        v.findViewById(R.id.frameLayout).setScaleX(1f);
        v.findViewById(R.id.frameLayout).setScaleY(1f);
        muted.setPaddingRelative(AppUtils.dp(12), 0, 0, 0);
        muted.setAlpha(1f);
        v.findViewById(R.id.upDivider).setVisibility(View.VISIBLE);
        // Normal rows use sp, which follows the user's font-size setting; the muted rows below use
        // dip, which does not.
        muted.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        if (position == 3) {
            v.findViewById(R.id.itemIcon).setAlpha(0.75f);
            v.findViewById(R.id.frameLayout).setScaleX(0.8f);
            v.findViewById(R.id.frameLayout).setScaleY(0.8f);
            muted.setPadding(0, 0, 0, 0);
            muted.setAlpha(0.6f);
            muted.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        if (position == 4) {
            v.findViewById(R.id.itemIcon).setAlpha(0.75f);
            v.findViewById(R.id.frameLayout).setScaleX(0.8f);
            v.findViewById(R.id.frameLayout).setScaleY(0.8f);
            muted.setPadding(0, 0, 0, 0);
            muted.setAlpha(0.6f);
            // Row 4 alone also hides the divider above it.
            v.findViewById(R.id.upDivider).setVisibility(View.GONE);
            muted.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        return v;
    }
}
