/*
 * Fills the cells of a keyboard grid from a list of maps, using each map's "num" entry as the
 * cell's label, and turns every tap into a Handler message. Cells are inflated once and then
 * reused through a KeyViewHolder kept in the view's tag. A tap sends a message with what 0 and the
 * tapped position boxed as obj, so the receiver must map positions back to labels using the same
 * list.
 */
package com.fenretix.sdk.wepay.ui.view.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Map<String, String>> numList;
    public Handler handler;


    public KeyAdapter(Context context, ArrayList<Map<String, String>> numList,
                      Handler handler) {
        this.context = context;
        this.numList = numList;
        this.handler = handler;

    }

    /**
     * Only the position is sent, not the label, so the receiver decides what each index means; the
     * view argument is not read.
     */
    private void sendKey(int id, View view) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = id;
        handler.sendMessage(msg);
    }

    @Override
    public int getCount() {
        return numList.size();
    }

    @Override
    public Object getItem(int position) {
        return numList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KeyViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wbx_sdk_griditem_keyboard, null);
            viewHolder = new KeyViewHolder();
            viewHolder.btnKey = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.btnBackspace = (ImageView) convertView.findViewById(R.id.image_backspace);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell reuses its holder and skips the findViewById lookups.
            viewHolder = (KeyViewHolder) convertView.getTag();
        }

        // 设置按钮内容
        viewHolder.btnKey.setText(numList.get(position).get("num"));
        // 特殊按钮背景色
        if (position == 9) {
            // Cell 9 holds an empty label and is shown as a gray filler.
            viewHolder.btnKey.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
        }
        // 按钮显示、隐藏控制
        viewHolder.btnKey.setVisibility((position == 11) ? View.GONE : View.VISIBLE);
        // Together with the line above, this makes position 11 the backspace cell, showing the
        // image and hiding the text, while every other position shows text and hides the image.
        viewHolder.btnBackspace.setVisibility((position == 11) ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind because a recycled view may now sit at another
        // position. The text and the image share it, so whichever is visible reports the same
        // position.
        View.OnClickListener click = (view) -> {
            sendKey(position, view);
        };
        viewHolder.btnKey.setOnClickListener(click);
        viewHolder.btnBackspace.setOnClickListener(click);
        return convertView;
    }

    public final static class KeyViewHolder {
        public TextView btnKey;
        public ImageView btnBackspace;
    }
}
