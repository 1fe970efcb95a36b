package app.biz.page;

import android.content.Intent;

import com.fenretix.tracker.base.domain.entity.ReportEntity;
import com.fenretix.tracker.kernel.DbColumn;
import com.fenretix.tracker.kernel.TrackInstaller;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;

/**
 * User-behaviour twin of NetworkBehaviorUploadTask. It counts no attempts: a failed report is sent
 * again on the next tick, 10 minutes later.
 */
public final class UserBehaviorUploadTask extends TrackUploadTask {

    @Override public void setInterval(long ms) {
    }

    @Override public HashMap<String, Object> buildReportParams(int uploadType) {
        HashMap<String, Object> trackParams = loadTrackParams(DbColumn.UploadCate.USER_BEHAVIOR, uploadType);
        if (trackParams.isEmpty()) {
            stopTimer();
        }
        return trackParams;
    }

    @Override public void schedule() {
        startTimer(0, 10 * 60 * 1000);  // report the user behavior every 10 minutes
    }

    @Override public void resetAttempts() {
    }

    @Override public int getMaxAttempts() {
        return Integer.MAX_VALUE;
    }

    @Override public Intent buildIntent() {
        return new Intent(TrackInstaller.getApplicationContext().getPackageName() + ".com.fenretix.tracker.ACTION_UPLOAD_USER_BEHAVIOR_TIMER");
    }

    @Override public void release() {
    }

    @Override public void upload(Call<ReportEntity> reportCall, ResultCallback<Integer> codeCallback) throws IOException {
        if (!handleResponse(reportCall.execute(), codeCallback)) {
            startTimer(1000 * 60 * 10, 1000 * 60 * 10);
        }
    }
}
