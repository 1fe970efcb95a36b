/*
 * Lays out a 12-cell numeric keypad in a GridView, can shuffle the digits, and reports each tap to
 * a KeyChangeListener. initKeyboard fills numList and passes it, with the Handler, to KeyAdapter.
 * Taps come back as Handler messages carrying a cell position, which dispatchMessage resolves
 * against the same numList. Before a digit tap reaches the listener, it goes through
 * DesHelper.strEnc with walletId, and the value in walletId at the moment of the tap is the one
 * used.
 */
package com.fenretix.sdk.wepay.ui.view.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.utlis.DesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.biz.page.WePaySdkApi;

public class KeyboardView extends RelativeLayout {
    /* 键盘输入 */
    public static final int KEYBOARD_INPUT = 0;
    private boolean isRandomKeyboard = true;
    private GridView gvKeyboard;

    private ArrayList<Map<String, String>> numList;
    private String walletId;

    private Context context;

    private KeyChangeListener keyChangeListener;

    private View viewInstance;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == KEYBOARD_INPUT) {
                int index = (Integer) msg.obj;

                // Digit cells are 0-8 and 10, and cell 9 is a blank that is ignored. onKeyChange
                // receives the same transformed value in both string arguments.
                if (index < 11 && index != 9) {
                    String str = numList.get(index).get("num");
                    String out = DesHelper.strEnc(str, walletId, walletId, null);
                    if (keyChangeListener != null) {
                        keyChangeListener.onKeyChange(viewInstance, out, out);
                    }
                } else if (index == 11) {
                    if (keyChangeListener != null) {
                        keyChangeListener.onKeyChange(viewInstance, "", "");
                    }
                }
            }

        }

        ;
    };

    /**
     * Registers listener with key itself as the view that onKeyChange later reports.
     */
    public static void setKeyChangeListener(KeyboardView key, KeyChangeListener changeListener,
                                            KeyChangeListener listener) {
        key.setOnKeyChangeListener(key, listener);

    }

    public void setIsRandomKeyboard(boolean isRandomKeyboard) {
        this.isRandomKeyboard = isRandomKeyboard;
    }

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.wbx_sdk_layout_keyboard, this, true);
        gvKeyboard = (GridView) findViewById(R.id.gv_keyboard);
        initKeyboard();
    }

    private void initKeyboard() {
        // Unshuffled, the array stays 0-9. Shuffled, each index swaps with a random index, which
        // always leaves some ordering of 0-9.
        int[] num = new int[10];
        // 数字随机排序
        for (int i = 0; i < num.length; i++) {
            num[i] = i;
        }
        if (WePaySdkApi.Config.getUseRandomKeyboard()) {
            Random rd = new Random();
            for (int i = 0; i < num.length; i++) {
                int index = rd.nextInt(10);
                int value = num[i];
                num[i] = num[index];
                num[index] = value;
            }
        }
        numList = new ArrayList<Map<String, String>>();
        // Grid order: cells 0-8 are digits, cell 9 is blank, cell 10 holds the remaining digit and
        // cell 11 is backspace. Example: unshuffled, cell 0 shows num[0]+1 = 1 and cell 10 shows
        // num[0] = 0, giving a phone-style 1-9 then 0 layout.
        for (int i = 0; i < 12; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 9) {
                if (WePaySdkApi.Config.getUseRandomKeyboard()) {
                    map.put("num", String.valueOf(num[i]));
                } else {
                    map.put("num", String.valueOf(num[i] + 1));
                }
            } else if (i == 9) {
                map.put("num", "");
            } else if (i == 10) {
                if (WePaySdkApi.Config.getUseRandomKeyboard()) {
                    map.put("num", String.valueOf(num[9]));
                } else {
                    map.put("num", String.valueOf(num[0]));
                }
            } else if (i == 11) {
                map.put("num", "");
            }
            numList.add(map);
        }

        KeyAdapter adapter = new KeyAdapter(context, numList, handler);
        gvKeyboard.setAdapter(adapter);
    }

    /**
     * viewInstance is the view the handler passes back as the source. The one-argument overload
     * leaves it unchanged, so it stays null if this overload is never called.
     */
    public void setOnKeyChangeListener(View view, KeyChangeListener listener) {
        this.keyChangeListener = listener;
        this.viewInstance = view;
    }

    public void setOnKeyChangeListener(KeyChangeListener listener) {

        this.keyChangeListener = listener;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
