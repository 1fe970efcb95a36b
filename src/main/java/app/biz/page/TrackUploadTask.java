package app.biz.page;

import android.content.Context;
import android.content.Intent;

import com.fenretix.tracker.base.domain.entity.ReportEntity;
import com.fenretix.tracker.base.domain.vo.PointVo;
import com.fenretix.tracker.kernel.TrackInstaller;
import com.fenretix.tracker.kernel.db.TrackSQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import kotlin.Unit;
import retrofit2.Response;

/**
 * Base of the upload tasks: loads a batch of stored points, owns the timer whose ticks broadcast
 * buildIntent() to TimerReceiver, and marks a batch uploaded once the server accepts it.
 */
public abstract class TrackUploadTask implements UploadScheduler {

    /**
     * ReportEntity status of a report the server accepted.
     */
    public static final String REPORT_SUCCESS = "SUCCESS";

    /**
     * Points per report, from the tracker's config (ConfigEntity.uploadSize).
     */
    public volatile int uploadSize;

    private Timer timer;
    private List<Integer> batchIds = new ArrayList<>();

    /**
     * The broadcast that each timer tick sends.
     */
    public abstract Intent buildIntent();

    /**
     * The oldest points (at most uploadSize) of one category and upload state under "points", or
     * an empty map when none is left.
     */
    protected HashMap<String, Object> loadTrackParams(int uploadCate, int uploadType) {
        List<PointVo> points = TrackSQLite.INSTANCE.load(uploadCate, uploadType, uploadSize);
        List<Integer> ids = new ArrayList<>();
        for (PointVo point : points) {
            ids.add(point.getId());
        }
        batchIds = ids;
        HashMap<String, Object> params = new HashMap<>();
        if (!points.isEmpty()) {
            params.put("points", points);
        }
        return params;
    }

    /**
     * Replaces any running timer.
     */
    protected synchronized void startTimer(long delay, long period) {
        stopTimer();
        timer = new Timer(true);
        timer.schedule(new FunctionTimerTask(() -> {
            Context context = TrackInstaller.getApplicationContext();
            Intent intent = buildIntent();
            // Made explicit, since implicit broadcasts do not reach manifest receivers on API 26+.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return Unit.INSTANCE;
        }), delay, period);
    }

    protected synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * True when the server accepted the last loaded batch; its points are then marked uploaded and
     * codeCallback gets the HTTP code. Any other answer leaves them to be sent again.
     */
    protected boolean handleResponse(Response<ReportEntity> response, ResultCallback<Integer> codeCallback) {
        ReportEntity report = response.body();
        if (!response.isSuccessful() || report == null || !REPORT_SUCCESS.equals(report.getStatus())) {
            return false;
        }
        TrackSQLite.INSTANCE.markUploaded(batchIds);
        codeCallback.onResult(response.code());
        return true;
    }
}
