/*
 * Drives the cart popup list: each GoodsBean becomes an itempup_car row with a styled name, a
 * quantity, a cost to two decimals and plus and minus buttons. Button taps are not handled here
 * but posted as a Message to the static handler FramentOrder.h, with 33 or 34 in arg1 and the row
 * position in obj, so that handler must exist before the list is shown. Theme preferences are
 * reread on every bind.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.example.feige.R;

import frament.FramentOrder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 弹出购物车适配器
 */
public class PupCarAdapter extends BaseAdapter
{
    private Context c;
    private List<GoodsBean> listbean;
    /**
     * Formats costs with exactly two decimals, e.g. 12.5 becomes 12.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");


    public PupCarAdapter(Context c, List<GoodsBean> listbean) {
        this.c = c;
        this.listbean = listbean;
    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the popup to
     * redraw.
     */
    public void setList(List<GoodsBean> listbean) {
        this.listbean = listbean;
    }

    public int getCount() {
        return listbean.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) view.findViewById(R.id.name);
            holder.tv2 = (TextView) view.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) view.findViewById(R.id.goodscost);
            holder.tv_money=(TextView)view.findViewById(R.id.tv_money);
            holder.addbtn=(ImageView)view.findViewById(R.id.addgdbtn);
            holder.delbtn=(ImageView)view.findViewById(R.id.delgdbtn);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        SharedPreferences preference = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
        preference.getString("color", "");
        String colorname = preference.getString("colorName", "");
        // _green and _yellow choose tinted plus and minus drawables; any other non-null name
        // leaves the backgrounds as they were, which for a recycled row means its previous
        // setting.
        if (colorname != null) {
            if (colorname.equals("_green")) {
                holder.addbtn.setBackgroundResource(R.drawable.jia_green);
                holder.delbtn.setBackgroundResource(R.drawable.jian_green);
            } else if (colorname.equals("_yellow")) {
                holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
            }
        } else {
            holder.addbtn.setBackgroundResource(R.drawable.upbtn);
            holder.delbtn.setBackgroundResource(R.drawable.downbtn);
        }
        GoodsBean bean1 = listbean.get(position);
        String name = bean1.getname();
        // Names holding both a space and a comma are split at the first space: the part before it
        // is drawn darker at 16dp, the rest lighter at 14dp, and a comma at the very end is
        // dropped. Example: "Tea Large," loses its comma (length 10 to 9) and end is 3, so "Tea"
        // covers 0 to 3 and "Large" covers 4 to 9, leaving the space unstyled.
        if (name.contains(" ") && name.contains(",")) {
            int start = 0;
            int end = name.indexOf(" ");

            int len = name.length();
            if (name.indexOf(",") == len - 1) {
                name = name.substring(0, name.indexOf(","));
                len = name.length();
            }

            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), end + 1, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(14, true), end + 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv1.setText(style);
        } else {
            holder.tv1.setText(name);
        }
        // Items with a spec id show the spec quantity and others the plain count; the two checks
        // cover every item exactly once.
        if (bean1.getGgid() == null) {
            holder.tv2.setText(bean1.getcounts());
        }
        if (bean1.getGgid() != null) {
            holder.tv2.setText(bean1.getGgnum());
        }
        holder.tv3.setText("" + df.format(bean1.getcost()));
        // The position is stored as a string tag and parsed back on click, and the listeners are
        // rebuilt on each bind, so a recycled row reports its current position.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        //接口回调
        holder.addbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int size = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size;
                msg.arg1 = 33;

                // arg1 33 marks the plus button; obj holds the parsed position as an Integer.
                FramentOrder.h.sendMessage(msg);
            }
        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int size = Integer.parseInt(v.getTag().toString().trim());
                Message msg = new Message();
                msg.obj = size;
                // Same message shape as the plus button, with arg1 34.
                msg.arg1 = 34;

                FramentOrder.h.sendMessage(msg);
            }
        });

        return view;
    }

    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv_money;
        public ImageView addbtn;
        public ImageView delbtn;
    }
}
