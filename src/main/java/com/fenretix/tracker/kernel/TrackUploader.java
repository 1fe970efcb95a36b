package com.fenretix.tracker.kernel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.fenretix.sdk.wepay.utlis.LogUtil;
import com.fenretix.tracker.base.domain.entity.ConfigEntity;
import com.fenretix.tracker.base.domain.entity.ReportEntity;

import java.util.HashMap;

import app.biz.page.TrackUploadTask;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Base of the two uploaders. Each has its own looper thread, where it loads the tracker config and
 * sends the stored points of its category to the tracker server, and its own upload task, whose
 * timer wakes the looper again through TimerReceiver.
 */
public abstract class TrackUploader {

    /**
     * The tracker server: the code names none, so this is the SDK gateway's PRO address
     * (FenretixConstants.Environment.PRO). The system property {@link #BASE_URL_PROPERTY}, when
     * set, replaces it.
     */
    public static final String BASE_URL = "https://api.wallet.example/";
    public static final String BASE_URL_PROPERTY = "fenretix.tracker.baseUrl";

    interface TrackApi {
        @GET("track/config")
        Call<ConfigEntity> config();

        @POST("track/report")
        Call<ReportEntity> report(@Body HashMap<String, Object> params);
    }

    private static final OkHttpClient client = new OkHttpClient();

    public final Handler looper;
    private final TrackUploadTask task;
    private final Runnable uploadRound = this::upload;

    /**
     * Tracking is off (upload size 0) until a config from the server turns it on.
     */
    private volatile ConfigEntity config = ConfigEntity.newInstance(TimerReceiver.defaultValue);

    protected TrackUploader(String name, TrackUploadTask task) {
        HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        this.looper = new Handler(thread.getLooper());
        this.task = task;
    }

    public boolean isEnableTracker() {
        return config.isAllowUpload();
    }

    /**
     * Loads the config on the looper. When it turns tracking on, the task's timer starts, and its
     * first tick uploads what is stored.
     */
    public void refreshConfigOfTracker() {
        looper.post(this::loadConfig);
    }

    /**
     * Wakes the looper to upload the stored points; wake-ups still waiting merge into one.
     */
    public void notifyLooper() {
        looper.removeCallbacks(uploadRound);
        looper.post(uploadRound);
    }

    private static TrackApi api() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TrackApi.class);
    }

    private void loadConfig() {
        try {
            Response<ConfigEntity> response = api().config().execute();
            ConfigEntity newConfig = response.body();
            if (!response.isSuccessful() || newConfig == null) {
                LogUtil.w("Failed to load the tracker config, code = " + response.code());
                return;
            }
            boolean wasEnabled = isEnableTracker();
            config = newConfig;
            task.uploadSize = newConfig.getUploadSize();
            if (!wasEnabled && isEnableTracker()) {
                task.resetAttempts();
                task.schedule();
            }
        } catch (Exception e) {
            LogUtil.w("Failed to load the tracker config: " + e);
        }
    }

    /**
     * Sends the points not uploaded yet, one batch after the other, until none is left or a batch
     * is not accepted; retrying that batch is up to the task.
     */
    private void upload() {
        if (!isEnableTracker()) {
            return;
        }
        final boolean[] accepted = new boolean[1];
        do {
            HashMap<String, Object> params = task.buildReportParams(Integer.parseInt(DbColumn.UploadType.NONE_UPLOAD));
            if (params.isEmpty()) {
                return;
            }
            accepted[0] = false;
            try {
                task.upload(api().report(params), code -> accepted[0] = true);
            } catch (Exception e) {
                LogUtil.w("Failed to report behavior points: " + e);
                return;
            }
        } while (accepted[0]);
    }
}
