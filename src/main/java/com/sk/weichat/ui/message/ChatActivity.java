package com.sk.weichat.ui.message;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * The host's chat screen. The wallet's transfer and red packet screens name it as the component of
 * the result they hand back (result codes 15 and 13).
 */
public class ChatActivity extends BaseActivity {
}
