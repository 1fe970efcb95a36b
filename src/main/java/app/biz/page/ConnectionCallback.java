package app.biz.page;

import android.content.ServiceConnection;

/**
 * Told by a track service connection when its binder arrives and when it goes away; the connection
 * passes itself.
 */
public interface ConnectionCallback {
    void onServiceConnected(ServiceConnection conn);

    void onServiceDisconnected(ServiceConnection conn);
}
